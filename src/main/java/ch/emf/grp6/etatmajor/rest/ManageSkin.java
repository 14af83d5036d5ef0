/*
 * JAX-RS resource under "manageSkin" that keeps PNG files in the classpath "skins/" directory in
 * step with database rows through Ctrl. Upload decodes a base64 image, takes the next key, writes
 * name-pk.png and then inserts the row. Delete removes the row and then the file. Modify updates
 * the row and then renames the file, putting the old name back in the database if the rename
 * fails. The file naming must match both Skin's URL and the getImage path template.
 */
package ch.emf.grp6.etatmajor.rest;

import ch.emf.grp6.etatmajor.beans.Skin;
import ch.emf.grp6.etatmajor.ctrl.Ctrl;
import ch.emf.grp6.etatmajor.exception.MyDBException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.DatatypeConverter;

@Path("manageSkin")
public class ManageSkin {
    private Ctrl refCtrl = new Ctrl();
    /**
     * Resolved once, when the class loads, and joined to file names by plain concatenation, so it
     * relies on the resource path ending in a separator.
     */
    private static final String IMAGE_DIRECTORY = ManageSkin.class.getClassLoader().getResource("skins/").getPath();

    public ManageSkin() throws MyDBException {
    }

    /**
     * Canonicalising both sides means a name that contains separators or ".." and lands outside
     * the directory, or in a subfolder, gives false. An IOException also gives false.
     */
    private static boolean isInImageDirectory(File file) {
        try {
            File base = new File(IMAGE_DIRECTORY).getCanonicalFile();
            return base.equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    @POST
    @Path("upload")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public boolean uploadSkin(@FormParam("name") String name, @FormParam("imageBase64") String imageBase64) {
        boolean ok = false;

        //separates the prefix 'data:image/png;base64,', if any, from the image bytes
        String base64Image = imageBase64.substring(imageBase64.indexOf(",") + 1);

        //decodes base64 string to byte array
        byte[] imageBytes = DatatypeConverter.parseBase64Binary(base64Image);

        int pk = refCtrl.getNextPK();

        Skin skin = new Skin(pk, name);

        try {
            //reconstruct the image from the byte array
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(imageBytes));

            File outputFile = new File(IMAGE_DIRECTORY + name + "-" + pk + ".png");
            if (img == null || !isInImageDirectory(outputFile)) {
                return false;
            }

            if (!outputFile.exists()) {
                // If createNewFile returns false, nothing is written or inserted and the result
                // stays false.
                if (outputFile.createNewFile()) {
                    ImageIO.write(img, "png", outputFile);
                    ok = refCtrl.uploadSkin(skin);
                }
            } else {
                //if the file exists, replace it
                ImageIO.write(img, "png", outputFile);
                ok = refCtrl.uploadSkin(skin);
            }

            return ok;
        } catch (IOException e) {
            // I/O failures reach the caller as an exception instead of a false result.
            throw new RuntimeException(e);
        }
    }

    @DELETE
    @Path("delete")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public boolean deleteSkin(@FormParam("pk") int pk) {
        boolean ok = false;

        // The path is built from the stored row before deleting it, because the name is no longer
        // available afterwards.
        Skin skin = refCtrl.getSkin(pk);
        File imageFile = new File(IMAGE_DIRECTORY + skin.getName() + "-" + skin.getPk() + ".png");

        //try to delete skin from database
        if (refCtrl.deleteSkin(pk)) {
            if (imageFile.exists()) {
                //if file does exist, delete it
                if (imageFile.delete()) {
                    ok = true;
                }
            } else {
                ok = true;
            }
        }

        return ok;
    }

    @PUT
    @Path("modify")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public boolean modifySkin(@FormParam("pk") int pk, @FormParam("name") String name) {
        boolean ok = false;

        Skin skin = refCtrl.getSkin(pk);
        // Kept so the row can be reverted if the file cannot be renamed.
        String oldName = skin.getName();
        File imageFile = new File(IMAGE_DIRECTORY + skin.getName() + "-" + skin.getPk() + ".png");
        File newImageFile = new File(IMAGE_DIRECTORY + name + "-" + pk + ".png");
        if (!isInImageDirectory(newImageFile)) {
            return false;
        }

        // setName also rebuilds the skin's directory URL from the new name.
        skin.setName(name);
        //try to updates the skin in database
        if (refCtrl.modifySkin(skin)) {
            //try to rename the image file
            if (imageFile.renameTo(newImageFile)) {
                ok = true;
            } else {
                // Reverts the row. The result of this second update is ignored, and the call still
                // returns false.
                skin.setName(oldName);
                refCtrl.modifySkin(skin);
            }
        }
        return ok;
    }

    @GET
    @Path("getAll")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Skin> getSkins(){
        return refCtrl.getSkins();
    }

    @GET
    @Path("getImage/{name}-{pk_skin}.{extension}")
    @Produces("image/png")
    public Response getSkinImage(@PathParam("name") String name,
                                 @PathParam("pk_skin") String pk_skin,
                                 @PathParam("extension") String extension)
    {
        // For "red-7.png" the template gives name "red", pk_skin "7" and extension "png". The
        // bytes Wrk reads become the response body.
        return Response.ok(refCtrl.getSkinImage(name, pk_skin, extension)).build();
    }
}
