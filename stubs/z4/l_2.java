/*
 * Stands for kotlinx.serialization.internal.EnumDescriptor (kotlinx-serialization-core), internal in the
 * library: the descriptor of an enum with elementsCount constants. Built by the copied lambda of
 * app/adapters/TaskFunction (type 4).
 */
package z4;

public class l_2 extends A_2 {
    public l_2(String serialName, int elementsCount) {
        super(serialName, elementsCount);
    }
}
