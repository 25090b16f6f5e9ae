/*
 * Stands for kotlinx.serialization.internal.EnumSerializer (kotlinx-serialization-core), internal in the
 * library: a = the enum's constants. Only what the copied lambda of app/adapters/TaskFunction (type 4)
 * reads.
 */
package z4;

public class m_2 {
    public final Enum<?>[] a;

    public m_2(Enum<?>[] a) {
        this.a = a;
    }
}
