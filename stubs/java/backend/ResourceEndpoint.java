package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in server: the resource domain (res.ads.example), the template zip /res/p/{name}.zip, made from the pages in
 * stubs/server/template, and the campaign images under /res/, from stubs/server/res.
 */
class ResourceEndpoint {
    static byte[] handle(String path) throws IOException {
        if (path.startsWith("/res/p/") && path.endsWith(".zip")) {
            return zip(new File(StandInServer.dataDir(), "template"));
        }
        File file = new File(StandInServer.dataDir(), path.substring(1));
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File page : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(page.getName()));
                zip.write(Files.readAllBytes(page.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
