package cz.weldalio.lexicon;

import cz.weldalio.lexicon.app.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Settings for the tests: the shipped lexicon.cnf with the user files in a fresh folder.
 */
public class Setup {

    /** writes a copy of lexicon.cnf, changed by the key/value pairs, into a fresh folder */
    public static File confFile(String... keyValues) throws IOException {
        File dir = Files.createTempDirectory("lexicon").toFile();
        Properties props = new Properties();
        try (java.io.InputStream in = new java.io.FileInputStream("lexicon.cnf")) {
            props.load(in);
        }
        props.setProperty("lexinit.DirUsr", dir.getPath());
        for (int i = 0; i < keyValues.length; i += 2)
            props.setProperty(keyValues[i], keyValues[i + 1]);
        File file = new File(dir, "test.cnf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
        new File(System.getProperty("user.home")).mkdirs();
        return file;
    }

    public static Configuration configuration(String... keyValues) throws IOException {
        Configuration conf = new Configuration(false);
        conf.setConfFileName(confFile(keyValues).getPath());
        conf.load();
        return conf;
    }
}
