package peltanex;

import java.security.Permission;
import java.util.PropertyPermission;
import java.util.StringTokenizer;

/**
 * A <code>PermissionSecurityManager</code> allows operations depending 
 * on the value of an permission property.
 */
final public class PermissionSecurityManager extends SecurityManager {
	
	private String permissionSpec = null;

	public PermissionSecurityManager(String permissions) {
		permissionSpec = permissions;
	}
	
	public final void checkPermission(Permission perm) {
		// check if everything is allowed
		if (permissionSpec != null && permissionSpec.equalsIgnoreCase("all"))
			return;

		// allow read-actions on property objects
		if (perm instanceof PropertyPermission &&
		    perm.getActions().equals("read"))
			return;

		// allow some permissions to the classes involved in coman-java
		for (int i=getClassContext().length-1; i>0; i--) {
			String name = getClassContext()[i].getName();
			if (
				name.compareTo("peltanex.tbx.coman.TBXComanClassLoader") == 0 ||
				name.compareTo("java.sql.DriverManager") == 0 ||
				name.compareTo("java.util.Calendar") == 0 ||
				name.startsWith("java.util.TimeZone") ||
				name.compareToIgnoreCase(
					"peltanex.tbx.coman.TBXComanJavaCompilerV8"
				) == 0
			) {
				return;
			}
		}
		
		/* check if the permission objects is allowed by permissionSpec */
		if (permissionSpec != null) {
                        StringTokenizer tokenizer =
                                new StringTokenizer(permissionSpec," ,\t\n\r\f");
                        try {
                                while (tokenizer.hasMoreTokens() ) {
                                        Class cl = Class.forName(tokenizer.nextToken());
                                        if (cl.isInstance(perm)) {
						return;
					}
                                }
                        } catch (java.lang.ClassNotFoundException ex) {}
		}
		
		/* signal permission is not seen as allowed */
		throw new SecurityException(perm.getClass().getName());
	}
}
