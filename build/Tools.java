// Build-time helper for build/prepare.sh, run as a single source file (java -cp <tools> build/Tools.java):
//   jetify IN.aar OUT.aar  turns an old support-library AAR into an androidx one (Jetifier)
//   remap IN.jar OUT.jar   maps the relocated IntelliJ names of the Kotlin Android Extensions plugin, built for
//                          kotlin-compiler-embeddable, back to the plain compiler's names used by kotlin-maven-plugin
//   drop JAR CLASS METHOD  removes the method METHOD()V from CLASS (internal name) in JAR, in place
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Tools {
    static final String[] RELOCATED = {"com/intellij/", "com/google/", "it/unimi/", "org/jdom/", "org/picocontainer/", "gnu/trove/", "one/util/"};

    public static void main(String[] a) throws Exception {
        if (a[0].equals("jetify")) {
            // Jetifier's own defaults: not reversed, fallback for unknown types on
            Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null);
            p.transform2(Collections.singleton(new FileMapping(new File(a[1]), new File(a[2]))), true, false);
        } else if (a[0].equals("drop")) {
            drop(new File(a[1]), a[2], a[3]);
        } else {
            remap(new File(a[1]), new File(a[2]));
        }
    }

    static void drop(File jar, String cls, String method) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) entries.put(e.getName(), zin.readAllBytes());
        }
        ClassWriter w = new ClassWriter(0);
        new ClassReader(entries.get(cls + ".class")).accept(new ClassVisitor(Opcodes.ASM9, w) {
            @Override public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                return name.equals(method) && desc.equals("()V") ? null : super.visitMethod(access, name, desc, sig, ex);
            }
        }, 0);
        entries.put(cls + ".class", w.toByteArray());
        try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(jar))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zout.putNextEntry(new ZipEntry(e.getKey()));
                zout.write(e.getValue());
                zout.closeEntry();
            }
        }
    }

    static String strip(String name) {
        String prefix = "org/jetbrains/kotlin/";
        if (name != null && name.startsWith(prefix))
            for (String r : RELOCATED) if (name.startsWith(prefix + r)) return name.substring(prefix.length());
        return name;
    }

    static void remap(File in, File out) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String internalName) { return strip(internalName); }
        };
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] bytes = zin.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(w, remapper), 0);
                    bytes = w.toByteArray();
                }
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(bytes);
                zout.closeEntry();
            }
        }
    }
}
