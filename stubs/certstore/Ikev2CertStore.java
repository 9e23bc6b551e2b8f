// Stand-in for the IKEv2 engine's certificate store (the engine is not served): keeps the certificate in memory.
package certstore;

public final class Ikev2CertStore {
    private static volatile String certificate;

    public static void storeCert(String cert) {
        certificate = cert;
    }
}
