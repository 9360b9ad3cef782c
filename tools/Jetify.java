/*
 * Rewrites every .class file under the directories given as arguments, in place, so that
 * support-library packages and classes become their AndroidX counterparts. main collects each
 * directory's class files and passes each one's bytes through rewrite. rewrite copies the header,
 * then walks the constant pool entry by entry so that it stays aligned, sends only Utf8 text
 * through rename, and copies the rest of the file untouched.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step: points the class files of a library built against the old support library (the
 * served SmartRefreshLayout 2.0.5) at the AndroidX classes the app ships, as Android's jetifier
 * would. Only the names in each class's constant pool change.
 * Usage: java tools/Jetify.java DIRECTORY...
 */
public class Jetify {
    /**
     * Order matters, because each pair is applied in turn to the whole string.
     * android/support/v4/view/ViewPager first becomes androidx/viewpager/widget/ViewPager, so the
     * broader v4/view/ rule after it no longer matches and cannot turn it into
     * androidx/core/view/ViewPager.
     */
    private static final String[][] NAMES = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/", "androidx/core/widget/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        for (String dir : args) {
            List<Path> classes;
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classes) {
                // Overwrites the same file. A second run finds nothing to rename, since none of
                // the AndroidX names contains an old prefix.
                Files.write(file, rewrite(Files.readAllBytes(file)));
            }
        }
    }

    private static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeLong(in.readLong()); // magic and version
        // The pool count is one more than the number of slots, because slot 0 is unused; that is
        // why the loop starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // Tag 1 is a Utf8 entry, the only kind holding text. readUTF and writeUTF use
                    // the class file's modified UTF-8 with a two-byte length, so a longer name
                    // just gets a larger length prefix.
                    out.writeUTF(rename(in.readUTF()));
                    break;
                case 5:
                case 6:
                    out.writeLong(in.readLong());
                    // Long and Double entries occupy two pool slots, so the index skips the second
                    // one.
                    i++;
                    break;
                case 7:
                case 8:
                case 16:
                case 19:
                case 20:
                    // Class, String, MethodType, Module and Package entries each hold a single
                    // two-byte index.
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    // A MethodHandle entry holds a one-byte reference kind followed by a two-byte
                    // index.
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    // Integer, Float, Fieldref, Methodref, InterfaceMethodref, NameAndType,
                    // Dynamic and InvokeDynamic entries (tags 3, 4, 9 to 12, 17 and 18) all take
                    // four bytes.
                    out.writeInt(in.readInt());
            }
        }
        // Everything after the pool (flags, fields, methods and attributes) refers to entries by
        // index, so it can be copied byte for byte.
        out.write(in.readAllBytes());
        return buffer.toByteArray();
    }

    private static String rename(String text) {
        for (String[] name : NAMES) {
            // This is plain substring replacement, so a name embedded in a descriptor such as
            // Landroid/support/v4/app/Fragment; or in a generic signature is renamed as well.
            text = text.replace(name[0], name[1]);
        }
        return text;
    }
}
