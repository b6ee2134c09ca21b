/*
 * Prepares Android resources so the app and its tests can build and run on a plain JVM. main
 * extracts each AAR from the build's aar-files folder, merges its jars into build/classes and
 * collects its res folder and package. It then runs aapt once over the app's res plus every
 * collected res folder to produce R sources and resources.apk. Last, it writes a properties file
 * pointing at the manifest and that apk. Extraction has to finish first, because the aapt command
 * is built from what it finds.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 构建步骤 (Maven generate-sources 阶段, 用 java 直接运行本文件):
 * 1. 解压 target/aar-files 下每个 AAR, 把它的 classes.jar 和 libs/*.jar 解到 target/classes;
 * 2. 用 Debian 的 aapt 把 src/main/res 和各 AAR 的 res 编译成 R 类和 target/resources.apk;
 * 3. 写 Robolectric 读取的 com/android/tools/test_config.properties.
 * 参数: 项目目录 构建目录
 */
public class AndroidResources {

    /**
     * Platform resource package that aapt links against through -I.
     */
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        File build = new File(args[1]);
        File classes = new File(build, "classes");
        File aarDir = new File(build, "aar");
        // listFiles returns null when aar-files is missing, so a project without AARs still
        // compiles its own res. Sorting fixes the order: a later jar overwrites same-named classes
        // from an earlier one, and res folders reach aapt in that order.
        File[] aars = new File(build, "aar-files").listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) aars = new File[0];
        Arrays.sort(aars);

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (File aar : aars) {
            File out = new File(aarDir, aar.getName().replace(".aar", ""));
            unzip(aar, out);
            File jar = new File(out, "classes.jar");
            if (jar.exists()) unzip(jar, classes);
            File[] libs = new File(out, "libs").listFiles((d, n) -> n.endsWith(".jar"));
            if (libs != null) for (File lib : libs) unzip(lib, classes);
            File res = new File(out, "res");
            File rTxt = new File(out, "R.txt");
            if (res.isDirectory()) resDirs.add(res.getPath());
            // A manifest package is added only for libraries with a non-empty R.txt, so aapt also
            // emits an R class under it. A package shared by two AARs is listed once.
            if (rTxt.exists() && rTxt.length() > 0) {
                String pkg = manifestPackage(new File(out, "AndroidManifest.xml"));
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }

        File rDir = new File(build, "generated-sources/r");
        rDir.mkdirs();
        File apk = new File(build, "resources.apk");
        File manifest = new File(base, "src/main/AndroidManifest.xml");
        // -m writes R.java into package folders under -J. --auto-add-overlay lets the extra -S
        // folders add resources that the app's own res lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.getPath(), "-I", FRAMEWORK_RES,
                "-S", new File(base, "src/main/res").getPath()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        File assets = new File(base, "src/main/assets");
        if (assets.isDirectory()) {
            cmd.add("-A");
            cmd.add(assets.getPath());
        }
        cmd.addAll(Arrays.asList("-J", rDir.getPath(), "-F", apk.getPath()));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output in the build log. A non-zero exit stops the build and
        // reports the whole command.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // Placed under test-classes so the file is on the test classpath, with absolute paths that
        // hold from any working directory.
        File config = new File(build, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        String text = "android_merged_manifest=" + manifest.getAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.getAbsolutePath() + "\n"
                + "android_custom_package=cn.melvirio.xmm\n";
        Files.write(config.toPath(), text.getBytes("UTF-8"));
    }

    private static String manifestPackage(File manifest) throws IOException {
        if (!manifest.exists()) return null;
        String xml = new String(Files.readAllBytes(manifest.toPath()), "UTF-8");
        // Uses a text search, not XML parsing: it takes the first package=" and skips its 9
        // characters, so package="a.b" yields a.b.
        int i = xml.indexOf("package=\"");
        if (i < 0) return null;
        i += 9;
        return xml.substring(i, xml.indexOf('"', i));
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipFile zf = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(zf.entries())) {
                // Entries that normalize to a path outside dir are skipped, as is everything under
                // META-INF, so jar manifests and signatures never land in classes.
                Path target = dir.toPath().resolve(e.getName()).normalize();
                if (!target.startsWith(dir.toPath()) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    target.toFile().mkdirs();
                    continue;
                }
                // Parent folders are made per file because an archive need not hold directory
                // entries. An existing file is overwritten.
                target.getParent().toFile().mkdirs();
                try (InputStream in = zf.getInputStream(e); FileOutputStream out = new FileOutputStream(target.toFile())) {
                    in.transferTo(out);
                }
            }
        }
    }
}
