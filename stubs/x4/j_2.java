// Stand-in: kotlinx.serialization's StructureKind (internal names as R8 left them): l = OBJECT, as
// a kind of the same stand-in type as x4.c_2. Named by app.adapters.TaskFunction (type 5).
// Called members only.
package x4;

public final class j_2 {
    public static final c_2 l = new c_2();
}
