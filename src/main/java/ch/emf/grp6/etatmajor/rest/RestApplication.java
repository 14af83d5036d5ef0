/*
 * Registers the REST resources under the api path; ManageSkin is the only resource class it
 * returns.
 */
package ch.emf.grp6.etatmajor.rest;

import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

@ApplicationPath("api")
public class RestApplication extends Application {
    @Override
    public Set<Class<?>> getClasses() {
        return Set.of(ManageSkin.class);
    }
}
