/*
 * Holds a skin's key and name and keeps a derived image URL in step with them: each setter
 * rebuilds directory as the base plus name, "-", pk and ".png", so name "red" with pk 7 ends in
 * "red-7.png".
 */
package ch.emf.grp6.etatmajor.beans;

public class Skin {
    private int pk = -1;
    private String name = null;
    private static final String DIRECTORY_BASE = "https://skin-server.example/Etat_major_war_exploded/api/manageSkin/getImage/";
    private String directory = null;


    /**
     * pk stays at -1 here, so the URL ends in "-1.png" until setPk is called.
     */
    public Skin(String name) {
        setName(name);
    }

    public Skin(int pk, String name) {
        setName(name);
        setPk(pk);
    }

    public String getName() {
        return name;
    }

    private void setDirectory() {
        directory = DIRECTORY_BASE + name + "-" + pk + ".png";
    }

    public String getDirectory() {
        return directory;
    }

    public int getPk() {
        return pk;
    }

    public void setName(String name) {
        this.name = name;
        setDirectory();
    }

    public void setPk(int pk) {
        this.pk = pk;
        setDirectory();
    }

}
