/*
 * Reads and writes the skin and user tables of a MariaDB database over JDBC. Each public method
 * opens its own connection through connect, binds its arguments through prepare, and closes
 * everything with try-with-resources. A write succeeds only when exactly one row changes. The skin
 * writes turn database errors into false, the reads wrap them in RuntimeException, and addUser
 * passes MyDBException on to its caller. The constructor loads the MariaDB driver class and
 * reports a missing driver as MyDBException.
 */
package ch.emf.grp6.etatmajor.wrk;

import ch.emf.grp6.etatmajor.beans.Skin;
import ch.emf.grp6.etatmajor.beans.User;
import ch.emf.grp6.etatmajor.exception.MyDBException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WrkDB {
    private static final String URL = "jdbc:mariadb://localhost:3306/etatmajor";
    private static final String USER = "etatmajor";
    private static final String PASSWORD = "etatmajor";

    public WrkDB() throws MyDBException {
        try {
            Class.forName("org.mariadb.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            throw new MyDBException(e);
        }
    }

    //opens a new connection for each statement, so none stays open after a request
    static Connection connect() throws SQLException {
        return DriverManager.getConnection(URL, USER, PASSWORD);
    }

    /**
     * Binds the values in order to JDBC's 1-based placeholders, so for (pk, name) the first ? gets
     * pk and the second gets name. The number of values must match the number of placeholders.
     */
    private static PreparedStatement prepare(Connection con, String sql, Object... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i]);
        }
        return ps;
    }

    /**
     * Returns false rather than failing when no row matches, so deleting or renaming an unknown pk
     * gives false.
     */
    private boolean update(String sql, Object... values) throws MyDBException {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, values)) {
            return ps.executeUpdate() == 1;
        } catch (SQLException e) {
            throw new MyDBException(e);
        }
    }

    /**
     * Collapses every database error, such as a duplicate pk on insert, into false, so callers
     * cannot tell an error from a missing row.
     */
    private boolean tryUpdate(String sql, Object... values) {
        try {
            return update(sql, values);
        } catch (MyDBException e) {
            return false;
        }
    }

    /**
     * Maps rows by the column names pk_skin and name, so every query passed here must select both.
     * No rows gives an empty list.
     */
    private List<Skin> querySkins(String sql, Object... values) {
        List<Skin> skins = new ArrayList<>();
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, values);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                skins.add(new Skin(rs.getInt("pk_skin"), rs.getString("name")));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return skins;
    }

    public boolean addSkin(Skin skin) {
        // The pk comes from the caller, not from the database, so it must be unused or the insert
        // returns false.
        return tryUpdate("INSERT INTO t_skin (pk_skin, name) VALUES (?, ?)", skin.getPk(), skin.getName());
    }

    public boolean deleteSkin(int pk) {
        return tryUpdate("DELETE FROM t_skin WHERE pk_skin = ?", pk);
    }

    public boolean modifySkin(Skin skin) {
        return tryUpdate("UPDATE t_skin SET name = ? WHERE pk_skin = ?", skin.getName(), skin.getPk());
    }

    public List<Skin> getSkins() {
        return querySkins("SELECT pk_skin, name FROM t_skin ORDER BY pk_skin");
    }

    public Skin getSkin(int pk) {
        List<Skin> skins = querySkins("SELECT pk_skin, name FROM t_skin WHERE pk_skin = ?", pk);
        // Returns the first matching row, or null when the pk has no row.
        return skins.isEmpty() ? null : skins.get(0);
    }

    /**
     * Predicts the next pk without reserving it. COALESCE turns an empty table into 0 + 1 = 1, and
     * a maximum of 7 gives 8. The aggregate always yields one row, so rs.next is not checked.
     */
    public int getNextPK() {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, "SELECT COALESCE(MAX(pk_skin), 0) + 1 FROM t_skin");
             ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean addUser(User user) throws MyDBException {
        // Unlike the skin writes, a database failure here reaches the caller as MyDBException.
        return update("INSERT INTO t_user (name) VALUES (?)", user.getName());
    }
}
