/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package vn.briveren.media.myavatar;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "vn.briveren.media.gcm.permission.C2D_MESSAGE";
	}
}
