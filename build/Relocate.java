// Build helper run by build/prepare.sh: copies the androidx lifecycle, arch-core and exifinterface classes
// into the class folder under the android.arch and android.support.media package names that the
// Support Library 28 AARs and Picasso link against.
import java.nio.file.*;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Relocate {
    public static void main(String[] args) throws Exception {
        Path in = Paths.get(args[0]), out = Paths.get(args[1]);
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                return name.replace("androidx/lifecycle/", "android/arch/lifecycle/").replace("androidx/arch/core/", "android/arch/core/")
                        .replace("androidx/exifinterface/media/", "android/support/media/");
            }
        };
        for (Path p : Files.walk(in).filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
            ClassReader reader = new ClassReader(Files.readAllBytes(p));
            // Flags 0 keep the input's maxs and stack map frames, which renaming classes leaves
            // valid.
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, remapper), 0);
            // A renamed class lands in its new package folder, e.g.
            // androidx/lifecycle/Lifecycle.class becomes android/arch/lifecycle/Lifecycle.class.
            Path target = out.resolve(remapper.map(in.relativize(p).toString()));
            Files.createDirectories(target.getParent());
            Files.write(target, writer.toByteArray());
        }
    }
}
