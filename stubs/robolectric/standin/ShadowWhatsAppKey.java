/*
 * Stand-in for the native library behind com.Ralbebex.WhatsAppKey (libWhatsAppKey), which is
 * absent here. Applied by Robolectric. It does the real work: it decrypts a WhatsApp "crypt15"
 * backup with the 64-hex-digit key the user gives, and fails on a wrong key.
 *
 * The crypt15 format, as publicly documented (e.g. by the wa-crypt-tools project), in the subset
 * handled here:
 *   byte 0            length n of the header that follows
 *   byte 1 (maybe)    0x01, a "features" flag, present when the header does not start right away
 *                     (the header is a protobuf message, so it starts with a field tag, never 0x01)
 *   n bytes           header, protobuf BackupPrefix: field 3 (c15_iv) is a message whose field 1
 *                     is the 16-byte AES-GCM IV; other fields are skipped
 *   rest              AES-256-GCM ciphertext, its 16-byte tag, then (for databases) a 16-byte MD5
 *                     of everything before it
 *   key               the 32-byte root key (the 64 hex digits) goes through HKDF-SHA256 with an
 *                     all-zero salt and info "backup encryption" to the 32-byte AES key
 *   plaintext         zlib-compressed; the output file gets the inflated bytes (the SQLite file)
 *
 * encrypt15 makes such a file, so a test can build a backup with a key it chose.
 */
package standin;

import com.Ralbebex.WhatsAppKey;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(WhatsAppKey.class)
public class ShadowWhatsAppKey {
    public static final int OK = 0;
    /** The input can't be read or is not a crypt15 file. */
    public static final int BAD_FILE = 1;
    /** The key does not open the backup. */
    public static final int WRONG_KEY = 2;
    /** The key is not 64 hex digits. */
    public static final int BAD_KEY = 3;
    /** The output can't be written. */
    public static final int WRITE_FAILED = 4;

    private static final int TAG_BYTES = 16;
    private static final int MD5_BYTES = 16;

    @Implementation
    protected static void __staticInitializer__() {
        // the native libraries are not loaded
    }

    @Implementation
    protected int Decrypt15DB(String inputdbPath, String key, String outputPath) {
        byte[] rootKey = parseKey(key);
        if (rootKey == null) {
            return BAD_KEY;
        }
        byte[] file;
        try {
            file = Files.readAllBytes(new File(inputdbPath).toPath());
        } catch (IOException | RuntimeException e) {
            return BAD_FILE;
        }
        if (file.length < 2) {
            return BAD_FILE;
        }
        int headerLength = file[0] & 0xff;
        int headerStart = file[1] == 0x01 ? 2 : 1;
        int dataStart = headerStart + headerLength;
        byte[] iv = headerLength == 0 || dataStart > file.length ? null : findIv(file, headerStart, dataStart);
        if (iv == null) {
            return BAD_FILE;
        }
        byte[] aesKey = backupKey(rootKey);
        byte[] plain = null;
        // a database ends with an MD5 after the tag; other backup files do not
        for (int trailer : new int[] {MD5_BYTES, 0}) {
            int end = file.length - trailer;
            if (end - dataStart < TAG_BYTES) {
                continue;
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(TAG_BYTES * 8, iv));
                plain = cipher.doFinal(file, dataStart, end - dataStart);
                break;
            } catch (AEADBadTagException e) {
                // wrong key, or the other trailer layout
            } catch (GeneralSecurityException e) {
                return BAD_FILE;
            }
        }
        if (plain == null) {
            return WRONG_KEY;
        }
        try {
            Files.write(new File(outputPath).toPath(), inflate(plain));
        } catch (IOException | RuntimeException e) {
            return WRITE_FAILED;
        }
        return OK;
    }

    /**
     * Writes plainFile as a crypt15 database backup encrypted with the 64-hex-digit key.
     */
    public static void encrypt15(File plainFile, String key, File crypt15File) throws IOException, GeneralSecurityException {
        byte[] rootKey = parseKey(key);
        if (rootKey == null) {
            throw new IllegalArgumentException("the key must be 64 hex digits");
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Deflater deflater = new Deflater();
        deflater.setInput(Files.readAllBytes(plainFile.toPath()));
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(backupKey(rootKey), "AES"), new GCMParameterSpec(TAG_BYTES * 8, iv));
        byte[] sealed = cipher.doFinal(compressed.toByteArray());
        // header: key_type = 1 (field 1, varint), c15_iv (field 3) { IV (field 1) }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(new byte[] {0x08, 0x01, 0x1a, (byte) (iv.length + 2), 0x0a, (byte) iv.length});
        header.write(iv);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.size());
        out.write(0x01);
        out.write(header.toByteArray());
        out.write(sealed);
        out.write(MessageDigest.getInstance("MD5").digest(out.toByteArray()));
        Files.write(crypt15File.toPath(), out.toByteArray());
    }

    /** The 32 bytes of a 64-hex-digit key (spaces allowed, any case), or null. */
    static byte[] parseKey(String key) {
        if (key == null) {
            return null;
        }
        String hex = key.replaceAll("\\s", "");
        if (hex.length() != 64 || !hex.matches("[0-9a-fA-F]+")) {
            return null;
        }
        byte[] bytes = new byte[32];
        for (int i = 0; i < 32; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** HKDF-SHA256(salt = 32 zero bytes, ikm = root key, info = "backup encryption"), 32 bytes. */
    static byte[] backupKey(byte[] rootKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(new byte[32], "HmacSHA256"));
            byte[] prk = mac.doFinal(rootKey);
            mac.init(new SecretKeySpec(prk, "HmacSHA256"));
            mac.update("backup encryption".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            mac.update((byte) 0x01);
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Field 3 (c15_iv) → field 1 (IV) of the header, or null. */
    private static byte[] findIv(byte[] data, int start, int end) {
        byte[] c15 = lengthDelimitedField(data, start, end, 3);
        if (c15 == null) {
            return null;
        }
        byte[] iv = lengthDelimitedField(c15, 0, c15.length, 1);
        return iv != null && iv.length > 0 ? iv : null;
    }

    /** The bytes of the first length-delimited field with that number in a protobuf message. */
    private static byte[] lengthDelimitedField(byte[] data, int start, int end, int field) {
        int[] pos = {start};
        while (pos[0] < end) {
            long tag = readVarint(data, pos, end);
            if (tag < 0) {
                return null;
            }
            int number = (int) (tag >>> 3);
            int wireType = (int) (tag & 7);
            switch (wireType) {
                case 0:
                    if (readVarint(data, pos, end) < 0) return null;
                    break;
                case 1:
                    pos[0] += 8;
                    break;
                case 2: {
                    long length = readVarint(data, pos, end);
                    if (length < 0 || pos[0] + length > end) return null;
                    if (number == field) {
                        return Arrays.copyOfRange(data, pos[0], pos[0] + (int) length);
                    }
                    pos[0] += (int) length;
                    break;
                }
                case 5:
                    pos[0] += 4;
                    break;
                default:
                    return null;
            }
        }
        return null;
    }

    private static long readVarint(byte[] data, int[] pos, int end) {
        long value = 0;
        for (int shift = 0; shift < 64 && pos[0] < end; shift += 7) {
            int b = data[pos[0]++] & 0xff;
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        return -1;
    }

    /** zlib-inflates the plaintext; data that is not zlib is kept as it is. */
    private static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return data;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return data;
        } finally {
            inflater.end();
        }
    }
}
