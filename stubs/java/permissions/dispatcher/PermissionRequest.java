/*
 * Replaces PermissionsDispatcher's permissions.dispatcher.PermissionRequest (not served by any
 * registry here). Working replacement: the interface the generated *PermissionsDispatcher classes
 * hand to a rationale callback.
 */
package permissions.dispatcher;

public interface PermissionRequest {

	/** Goes on and asks for the permissions. */
	void proceed();

	/** Gives up asking; the denied callback runs. */
	void cancel();
}
