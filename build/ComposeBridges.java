// Run by Maven after the Kotlin compile. The Compose compiler rewrites a class that implements a
// @Composable function type to implement FunctionN<..., Composer, Int, Unit>, but leaves out the
// erased invoke(Object...) bridge, so calling it through the function type fails with
// AbstractMethodError. This adds that bridge to each such class under the folder given.
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class ComposeBridges {
    /**
     * Internal-name prefix of Kotlin's FunctionN interfaces; the digits after it give the arity,
     * e.g. Function3 gives 3.
     */
    private static final String FUNCTION = "kotlin/jvm/functions/Function";

    public static void main(String[] args) throws IOException {
        // args[0] is the folder to scan; the walk is recursive, and try-with-resources closes it
        // since Files.walk keeps directory handles open.
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            // Casting the method reference to Iterable lets a for-each loop run over the stream,
            // so an IOException from addBridge leaves main as is, which a lambda could not throw.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                addBridge(file);
            }
        }
    }

    private static void addBridge(Path file) throws IOException {
        ClassReader reader = new ClassReader(Files.readAllBytes(file));
        // Only the first FunctionN interface is used; a class with none is left untouched.
        String function = Stream.of(reader.getInterfaces()).filter(name -> name.startsWith(FUNCTION)).findFirst().orElse(null);
        if (function == null) return;
        int arity = Integer.parseInt(function.substring(FUNCTION.length()));
        List<String> invokes = new ArrayList<>();
        // This first pass skips code and records just the descriptor of every invoke overload.
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                if (name.equals("invoke")) invokes.add(descriptor);
                return null;
            }
        }, ClassReader.SKIP_CODE);
        // For a @Composable (PageInfo) -> Unit, which is Function3, this is three Object
        // parameters returning Object.
        String erased = "(" + "Ljava/lang/Object;".repeat(arity) + ")Ljava/lang/Object;";
        // The composable invoke ends in Composer and int and returns void, and its argument count
        // equals the arity, e.g. (PageInfo, Composer, int)V for Function3.
        String composable = invokes.stream()
            .filter(d -> d.endsWith("Landroidx/compose/runtime/Composer;I)V") && Type.getArgumentTypes(d).length == arity)
            .findFirst().orElse(null);
        // Returning when the erased invoke already exists means running again leaves a patched
        // file unchanged.
        if (composable == null || invokes.contains(erased)) return;

        // Passing the reader lets the writer copy the constant pool and unchanged methods; flag 0
        // computes neither frames nor maxs, so visitMaxs is set by hand below, and the bridge has
        // no branches, so it needs no frames.
        ClassWriter writer = new ClassWriter(reader, 0);
        reader.accept(writer, 0);
        MethodVisitor bridge = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_BRIDGE | Opcodes.ACC_SYNTHETIC, "invoke", erased, null, null);
        bridge.visitCode();
        bridge.visitVarInsn(Opcodes.ALOAD, 0);
        Type[] types = Type.getArgumentTypes(composable);
        // Each Object argument is cast to the composable invoke's parameter type; the int slot
        // arrives boxed, so it is cast to Number and unboxed with intValue.
        for (int i = 0; i < types.length; i++) {
            bridge.visitVarInsn(Opcodes.ALOAD, i + 1);
            if (types[i].getSort() == Type.INT) {
                bridge.visitTypeInsn(Opcodes.CHECKCAST, "java/lang/Number");
                bridge.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/Number", "intValue", "()I", false);
            } else {
                bridge.visitTypeInsn(Opcodes.CHECKCAST, types[i].getInternalName());
            }
        }
        // invokevirtual on this class reaches a subclass's override of invoke where one exists.
        bridge.visitMethodInsn(Opcodes.INVOKEVIRTUAL, reader.getClassName(), "invoke", composable, false);
        // The erased invoke returns Object, so the void call is followed by returning
        // Unit.INSTANCE.
        bridge.visitFieldInsn(Opcodes.GETSTATIC, "kotlin/Unit", "INSTANCE", "Lkotlin/Unit;");
        bridge.visitInsn(Opcodes.ARETURN);
        // The stack peaks at this plus arity arguments, and locals are this plus arity; for
        // Function3 both are 4.
        bridge.visitMaxs(arity + 1, arity + 1);
        bridge.visitEnd();
        // The class file is rewritten in place.
        Files.write(file, writer.toByteArray());
    }
}
