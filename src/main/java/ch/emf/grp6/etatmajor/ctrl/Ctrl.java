/*
 * Passes each skin operation from the REST layer straight to a Wrk and returns its result
 * unchanged, with no checks of its own. The Wrk is created in a field initializer, so building a
 * Ctrl can fail with the MyDBException that the Wrk constructor declares.
 */
package ch.emf.grp6.etatmajor.ctrl;

import ch.emf.grp6.etatmajor.beans.Skin;
import ch.emf.grp6.etatmajor.exception.MyDBException;
import ch.emf.grp6.etatmajor.rest.ManageSkin;
import ch.emf.grp6.etatmajor.wrk.Wrk;

import java.util.List;

public class Ctrl {
    private ManageSkin refManageSkin;
    private Wrk refWrk = new Wrk();

    /**
     * The throws clause is needed because the refWrk initializer runs as part of this constructor.
     */
    public Ctrl() throws MyDBException {
    }


    public boolean uploadSkin(Skin skin) {
        return refWrk.addSkin(skin);
    }

    public boolean deleteSkin(int pk) {
        return refWrk.deleteSkin(pk);
    }

    public List<Skin> getSkins() {
        return refWrk.getSkins();
    }

    public byte[] getSkinImage(String name, String pk_skin, String extension) {
        return refWrk.getSkinImage(name, pk_skin, extension);
    }

    /**
     * The upload endpoint calls this before inserting, so one key names both the image file and
     * the row.
     */
    public int getNextPK() {
        return refWrk.getNextPK();
    }

    public Skin getSkin(int pk) {
        return refWrk.getSkin(pk);
    }

    public boolean modifySkin(Skin skin) {
        return refWrk.modifySkin(skin);
    }
}
