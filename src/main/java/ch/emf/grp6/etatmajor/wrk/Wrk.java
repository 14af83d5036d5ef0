/*
 * Worker layer for skins. Database operations go to a WrkDB built in the constructor, and image
 * files are read here from the classpath "skins/" directory. The constructor resolves that
 * directory first and then creates the WrkDB, whose constructor may throw MyDBException.
 */
package ch.emf.grp6.etatmajor.wrk;

import ch.emf.grp6.etatmajor.beans.Skin;
import ch.emf.grp6.etatmajor.beans.User;
import ch.emf.grp6.etatmajor.exception.MyDBException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Wrk {
    private WrkDB refWrkDB;
    private String imageDirectory;

    public Wrk() throws MyDBException {
        //gets image directory
        imageDirectory = getClass().getClassLoader().getResource("skins/").getPath();
        refWrkDB = new WrkDB();
    }

    public boolean addSkin(Skin skin) {
        return refWrkDB.addSkin(skin);
    }

    public boolean deleteSkin(int pk) {
        return refWrkDB.deleteSkin(pk);
    }

    public boolean updateSkin(String json) throws MyDBException {
        return false;
    }

    public boolean addUser(User user) throws MyDBException {
        return refWrkDB.addUser(user);
    }

    public List<Skin> getSkins() {
        return refWrkDB.getSkins();
    }

    public byte[] getSkinImage(String name, String pk_skin, String extension) {
        File directory = new File(imageDirectory);
        // The file name is put together from the request parts: name "red", pk_skin "7" and
        // extension "png" give "red-7.png" inside the directory.
        File file = new File(directory, name + "-" + pk_skin + "." + extension);

        try {
            // The file's canonical parent must be the image directory itself. Otherwise the
            // request fails with FileNotFoundException, which, like a read error, is rethrown as a
            // RuntimeException.
            if (!directory.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                throw new FileNotFoundException(file.getPath());
            }
            try (InputStream in = new FileInputStream(file)) {
                // Reads the whole file into memory. Try-with-resources closes the stream even when
                // reading fails.
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    public int getNextPK() {
        return refWrkDB.getNextPK();
    }

    public Skin getSkin(int pk) {
        return refWrkDB.getSkin(pk);
    }

    public boolean modifySkin(Skin skin) {
        return refWrkDB.modifySkin(skin);
    }
}
