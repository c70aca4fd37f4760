package support;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import backend.StandInServer;

/** A data folder for the stand-in server (system property "standin.dir"): the shipped files, one of them written anew. */
public final class ServerData {
    public static String with(String name, String content) throws IOException {
        Path dir = Files.createTempDirectory("server");
        for (File file : StandInServer.dataDir().listFiles()) {
            Files.createSymbolicLink(dir.resolve(file.getName()), file.getAbsoluteFile().toPath());
        }
        // Deletes only the link, leaving the shipped file as it is; a name that is not shipped
        // makes this throw.
        Files.delete(dir.resolve(name));
        Files.write(dir.resolve(name), content.getBytes("UTF-8"));
        return dir.toString();
    }
}
