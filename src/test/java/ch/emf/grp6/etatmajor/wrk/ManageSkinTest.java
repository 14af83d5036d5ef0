/*
 * Exercises skin upload, listing, image retrieval, renaming and deletion through ManageSkin. It
 * checks the database row through Wrk and the PNG file named name-pk.png in the skins resource
 * directory. Each upload first asks for the next pk, so the tests assume no other inserts happen
 * at the same time. Every pk that is uploaded is recorded, so the @After method can remove skins a
 * test leaves behind.
 */
package ch.emf.grp6.etatmajor.wrk;

import ch.emf.grp6.etatmajor.beans.User;
import ch.emf.grp6.etatmajor.rest.ManageSkin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

//runs against the MariaDB that .ci/run starts, with src/main/sql/etatmajor.sql loaded
public class ManageSkinTest {
    private final ManageSkin manageSkin = new ManageSkin();
    private final Wrk wrk = new Wrk();
    /**
     * Resolves the skins directory from the test classpath, and every expected file path is built
     * against it.
     */
    private final File directory = new File(getClass().getClassLoader().getResource("skins/").getPath());
    private final List<Integer> pks = new ArrayList<>();

    public ManageSkinTest() throws Exception {
    }

    private static String dataUrl() throws Exception {
        // A 2x2 RGB image with one pixel changed, encoded as a PNG data URL, gives each upload a
        // small but non-blank payload.
        BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        img.setRGB(1, 0, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private int upload(String name) throws Exception {
        int pk = wrk.getNextPK();
        // The pk is read before uploading because the upload call returns only a boolean.
        assertTrue(manageSkin.uploadSkin(name, dataUrl()));
        pks.add(pk);
        return pk;
    }

    private File file(String name, int pk) {
        return new File(directory, name + "-" + pk + ".png");
    }

    @After
    public void removeSkins() {
        for (int pk : pks) {
            // Deletes only skins whose rows still exist, because some tests have already deleted
            // theirs.
            if (wrk.getSkin(pk) != null) {
                manageSkin.deleteSkin(pk);
            }
        }
    }

    @Test
    public void uploadStoresRowAndFileUnderTheSamePk() throws Exception {
        int pk = upload("up");
        assertEquals("up", wrk.getSkin(pk).getName());
        assertTrue(file("up", pk).exists());
    }

    @Test
    public void getAllListsUploadedSkin() throws Exception {
        int pk = upload("all");
        assertTrue(manageSkin.getSkins().stream().anyMatch(s -> s.getPk() == pk && s.getName().equals("all")));
    }

    @Test
    public void getImageAnswersUploadedBytes() throws Exception {
        int pk = upload("img");
        // Encodes the same image a second time and expects the same bytes, then strips the data
        // URL prefix before decoding.
        byte[] sent = Base64.getDecoder().decode(dataUrl().split(",")[1]);
        assertArrayEquals(sent, (byte[]) manageSkin.getSkinImage("img", "" + pk, "png").getEntity());
    }

    @Test(expected = RuntimeException.class)
    public void getImageOfMissingFileFails() {
        // Uploads never get pk 0 because getNextPK starts at 1, so no file exists for this pk.
        manageSkin.getSkinImage("missing", "0", "png");
    }

    @Test
    public void modifyRenamesRowAndFile() throws Exception {
        int pk = upload("old");
        assertTrue(manageSkin.modifySkin(pk, "new"));
        assertEquals("new", wrk.getSkin(pk).getName());
        assertTrue(file("new", pk).exists());
        assertFalse(file("old", pk).exists());
    }

    @Test
    public void modifyKeepsOldNameWhenFileCannotBeRenamed() throws Exception {
        int pk = upload("kept");
        // Removing the file makes the rename fail, and the row must then keep its old name.
        assertTrue(file("kept", pk).delete());
        assertFalse(manageSkin.modifySkin(pk, "lost"));
        assertEquals("kept", wrk.getSkin(pk).getName());
    }

    @Test
    public void deleteRemovesRowAndFile() throws Exception {
        int pk = upload("del");
        assertTrue(manageSkin.deleteSkin(pk));
        assertNull(wrk.getSkin(pk));
        assertFalse(file("del", pk).exists());
    }

    @Test
    public void nameOutsideImageDirectoryChangesNothing() throws Exception {
        // A rejected name must not insert a row, which would move the next pk, and must not write
        // a file that resolves to the parent directory.
        int next = wrk.getNextPK();
        assertFalse(manageSkin.uploadSkin("../x", dataUrl()));
        assertEquals(next, wrk.getNextPK());
        assertFalse(file("../x", next).exists());

        int pk = upload("stay");
        assertFalse(manageSkin.modifySkin(pk, "../x"));
        assertEquals("stay", wrk.getSkin(pk).getName());
        assertTrue(file("stay", pk).exists());
    }

    @Test
    public void addUserStoresUser() throws Exception {
        // The nanoTime suffix keeps the name unique across runs, so the cleanup delete matches
        // exactly one row.
        String name = "user-" + System.nanoTime();
        assertTrue(wrk.addUser(new User(name)));
        // Cleans up through the package-visible connect, because WrkDB has no method that deletes
        // users.
        try (Connection con = WrkDB.connect();
             PreparedStatement ps = con.prepareStatement("DELETE FROM t_user WHERE name = ?")) {
            ps.setString(1, name);
            assertEquals(1, ps.executeUpdate());
        }
    }
}
