/*
 * Holds a user's name, set once at construction and read-only afterwards.
 */
package ch.emf.grp6.etatmajor.beans;

public class User {
    private String name = null;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
