/*
 * Holds the package-scoped permission name used for cloud-to-device messages.
 */
package kr.co.velvador.google.cocomongjoyland;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="kr.co.velvador.google.cocomongjoyland.permission.C2D_MESSAGE";
    }
}
