/*
 * CryptoStringCodec plays several unrelated roles, and the constructor that ran decides which one.
 * The single value field holds a CryptoEngine, an ArrayList, a HashMap or ArrayDeque, a Resources
 * or an ObjectCache, and every method casts it to the type it expects, so a method works only on
 * an instance built by the matching constructor and otherwise fails with ClassCastException. In
 * the crypto role, encrypt lays out a version byte 1, the cipher id, the IV, then the GCM stream
 * output, and Base64-encodes it without line wrapping. decrypt reads that same layout back, checks
 * the header and feeds the header bytes and caller's AAD to the cipher in the same order. The
 * other roles append to a list, look up nested floats, wrap resources or copy a stream into a file
 * with a pooled buffer.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import com.facebook.crypto.cipher.NativeGCMCipher;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class CryptoStringCodec implements StringCipher, Wrapper, FileEncoder {

    /**
     * Runtime type is fixed by the constructor: CryptoEngine, ArrayList, HashMap, ArrayDeque,
     * Resources or ObjectCache.
     */
    public final Object value;

    /**
     * Builds the engine on a key chain and the process-wide SharedCrypto library. The lock on
     * SharedCrypto.class lets concurrent constructors create at most one shared instance and all
     * reuse it.
     */
    public CryptoStringCodec(Context context) {
        KeyChain keyChain = new KeyChain(
            context,                       // Context
            CipherSpec.KEY_256                      // CipherSpec
        );
        SharedCrypto sharedCrypto;
        // 获取共享实例（首次使用时创建）
        synchronized (SharedCrypto.class) {
            if (SharedCrypto.instance == null) {
                SharedCrypto.instance = new SharedCrypto(0);
            }
            sharedCrypto = SharedCrypto.instance;
        }
        this.value = new CryptoEngine(
            keyChain, 
            (NativeCryptoLoader) sharedCrypto.library,
            CipherSpec.KEY_256);
    }


    @Override
    public final String encrypt(String aad, String plaintext) throws IOException, CryptoException {
        // 1. 将 AAD 和明文转换为字节数组
        byte[] aadData = aad.getBytes(Charsets.DEFAULT_CHARSET);
        byte[] ptextData = plaintext.getBytes();

        CryptoEngine engine = ((CryptoEngine)this.value);
        CipherSpec spec = (CipherSpec) engine.secondary.spec;

        // 2. 计算输出缓冲区大小 (版本 + 算法 + IV + 加密数据 + TAG)
        int iLen = ptextData.length;
        // Output is sized as header (2) + IV + plaintext + tag. For example, a 5-byte plaintext
        // with a 12-byte IV and 16-byte tag gives 35 bytes, which NO_WRAP Base64 turns into 48
        // characters.
        int outputSize = iLen 
            + 2 
            + spec.ivLength 
            + spec.tagLength;

        ByteBuf byteArrayOut = new ByteBuf(outputSize);

        // 3. 写入版本号和算法ID
        byteArrayOut.write(1);
        // Layout byte 0 is the version (always 1 here) and byte 1 is the cipher id, which decrypt
        // checks before anything else.
        byteArrayOut.write(spec.cipherId);

        // 4. 生成并写入IV
        KeyProvider keyProvider = (KeyProvider) engine.secondary.keyProvider;
        // The IV is stored in clear right after the header so that decrypt can read it back with
        // no extra state.
        byte[] iv = keyProvider.generateIv();
        NativeGCMCipher cipher = new NativeGCMCipher((NativeCryptoLoader) engine.secondary.cipherFactory);
        // The cipher is initialised before any AAD is fed, since GCM takes AAD after init and
        // before data.
        cipher.encryptInit(keyProvider.getKey(), iv);
        byteArrayOut.write(iv);

        // 5. 将版本号、算法ID、AAD更新到加密器

        cipher.updateAad(new byte[]{1}, 1);
        // Version and cipher id go into the AAD as well as the header, so changed header bytes
        // fail authentication. decrypt must feed version, id and aad in this same order.
        cipher.updateAad(new byte[]{spec.cipherId}, 1);
        cipher.updateAad(aadData, aadData.length);

        // 6. 创建加密并写入Base64
        GcmOutputStream gcmOutputStream = new GcmOutputStream(byteArrayOut, cipher, spec.tagLength);
        
        // 直接写入原始字节数组到加密流
        gcmOutputStream.write(ptextData, 0, ptextData.length);
        // close runs before toByteArray so that anything the stream writes on close is in the
        // buffer.
        gcmOutputStream.close();

        byte[] cipherText = byteArrayOut.toByteArray();
        
        return Base64.encodeToString(cipherText, Base64.NO_WRAP);
    }
    
    /**
     * Reverses encrypt. Empty input reads -1 as the version and throws "Unexpected crypto version
     * -1". Input cut off inside the IV makes readFully throw EOFException.
     */
    @Override
    public final String decrypt(String aad, String base64Ciphertext) throws IOException, CryptoException {
        byte[] aadData = aad.getBytes(Charsets.DEFAULT_CHARSET);

        // Base64解码
        byte[] decodedCipherText = Base64.decode(base64Ciphertext, Base64.NO_WRAP);

        // 1. 计算输出缓冲区大小 (版本 + 算法 + IV + 加密数据 + TAG)
        int iLen = decodedCipherText.length;
        CryptoEngine engine = ((CryptoEngine) this.value);
        ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(decodedCipherText);

        // 2. 读取版本号和算法ID
        byte version = (byte) byteArrayIn.read();
        // A missing byte reads as -1, which the checks below reject.
        byte cipherId = (byte) byteArrayIn.read();
        if (version != 1) {
            throw new IOException("Unexpected crypto version " + version);
        }
        // The id is compared with this engine's own spec, so output made with another cipher id is
        // refused before the key is used.
        CipherSpec spec = (CipherSpec) engine.secondary.spec;
        if (cipherId != spec.cipherId) {
            throw new IOException("Unexpected cipher ID " + cipherId);
        }

        // 3. 读取IV
        byte[] iv = new byte[spec.ivLength];
        (new DataInputStream(byteArrayIn)).readFully(iv);

        // 4. 将版本号、算法ID、AAD更新到解密器
        NativeGCMCipher cipher = new NativeGCMCipher((NativeCryptoLoader) engine.secondary.cipherFactory);

        // The AAD must be the same version, id and aad string that encrypt used, in the same
        // order, or GCM authentication fails.
        cipher.decryptInit(((KeyProvider) engine.secondary.keyProvider).getKey(), iv);
        cipher.updateAad(new byte[]{version}, 1);
        cipher.updateAad(new byte[]{cipherId}, 1);
        cipher.updateAad(aadData, aadData.length);

        // 5. 创建解密流
        GcmInputStream gcmInputStream = new GcmInputStream(byteArrayIn, cipher, spec.tagLength);
        
        byte[] buffer = new byte[1024];
        int bytesRead;
        
        // Expected plaintext length, used only as the buffer's starting size. A 35-byte input with
        // a 12-byte IV and 16-byte tag gives 5.
        iLen = decodedCipherText.length - (2 + spec.ivLength + spec.tagLength);

        // 创建动态数组
        ByteBuf byteBuf = new ByteBuf(iLen);
        
        // Reads in 1024-byte chunks until the stream returns -1.
        while ((bytesRead  = gcmInputStream.read(buffer, 0, 1024)) != -1) {
            byteBuf.write(buffer, 0, bytesRead);
        }

        gcmInputStream.close();
        byte[] finalByteData = byteBuf.toByteArray();


        // Decodes with the platform default charset, the same one getBytes() used for the
        // plaintext in encrypt.
        return new String(finalByteData);
    }

    /**
     * List role, starting with the given capacity.
     */
    public CryptoStringCodec(int capacity) {
        this.value = new ArrayList<>(capacity);
    }

    public CryptoStringCodec(Resources resources ) {
        this.value = resources;
    }

    public CryptoStringCodec(ObjectCache objectCache) {
        this.value = objectCache;
    }

    /**
     * kind 1 gives a HashMap (read by getFloat), 4 an ArrayList (used by the list methods), and
     * any other value an ArrayDeque.
     */
    public CryptoStringCodec(int kind, int extra) {
        switch (kind) {
            case 1:
                this.value = new HashMap();
                break;
            case 4:
                this.value = new ArrayList();
                break;
            default:
                this.value = new ArrayDeque();
        }
    }

    /**
     * Appends in iteration order. null is ignored, and any type other than an array, Collection,
     * Iterable or Iterator throws UnsupportedOperationException. For example, adding a 2-element
     * array to a list of size 3 first ensures capacity 5.
     */
    public final void addAllElements(Object source) {
        if (source == null) {
            return;
        }
        if (source instanceof Object[]) {
            Object[] els = (Object[])source;
            if (els.length > 0) {
                ((ArrayList) this.value).ensureCapacity(((ArrayList) this.value).size() + els.length);
                Collections.addAll((ArrayList)this.value, els);
            }
        } else if (source instanceof Collection) {

            ((ArrayList) this.value).addAll((Collection) source);
        } else if (source instanceof Iterable) {
            Iterable elements = (Iterable)source;

            Iterator iterator = elements.iterator();

            while(iterator.hasNext()) {
                Object e = iterator.next();
                ((ArrayList) this.value).add(e);
            }
        } else {
            // Iterator is tested last because an Iterator is not Iterable and only reaches this
            // branch.
            if (!(source instanceof Iterator)) {
                throw new UnsupportedOperationException("Don't know how to spread " + source.getClass());
            }
            Iterator elements = (Iterator)source;

            while(elements.hasNext()) {
                Object e = elements.next();
                ((ArrayList) this.value).add(e);
            }
        }
    }

    public final void add(Object e) {
        ((ArrayList) this.value).add(e);
    }

    /**
     * Looks up target, then attribute, in a two-level map and returns the first float. A missing
     * target, missing attribute or a null or empty array each give NaN, so {t:{"x":[2.5,1]}} gives
     * 2.5 for ("x", t).
     */
    public final float getFloat(String attribute, Object target) {
        HashMap targets = (HashMap) this.value;
        if (!targets.containsKey(target)) {
            return Float.NaN;
        }

        HashMap attributes = (HashMap) targets.get(target);
        if (attributes != null && attributes.containsKey(attribute)) {
            float[] values = (float[]) attributes.get(attribute);
            if (values == null) {
                return Float.NaN;
            }
            if (values.length > 0) {
                return values[0];
            }
        }

        return Float.NaN;

    }

    /**
     * Reports true only when the library loader's load returns. Any Throwable, including linkage
     * errors, counts as unavailable.
     */
    public final boolean isAvailable() {
        boolean available = true;
        CryptoEngine engine = ((CryptoEngine)this.value);

        try {
            ((CryptoLibraryLoader) engine.primary).load();
        } catch (Throwable e) {
            available = false;
        }

        return available;
    }

    public final int size2() {
        return ((ArrayList) this.value).size();
    }

    public final Object[] toArray(Object[] array) {
        return ((ArrayList) this.value).toArray(array);
    }

    @Override
    public final Resource wrap(Resource arg, Options options) {
        Resources resources = ((Resources)this.value);
        // A null resource maps to null, with no wrapper created.
        return arg != null ? new ResourceWrapper(resources, arg) : null;
    }

    @Override
    public final boolean encodeStreamToFile(Object data, File file, Options options) {
        InputStream stream = (InputStream) data;
        ObjectCache arrayPool = ((ObjectCache)this.value);
        // 从缓存池获取固定大小的缓冲区
        byte[] buffer = (byte[]) arrayPool.create(byte[].class, 65536);
        boolean success = false;
        OutputStream os = null;

        try {
            os = new FileOutputStream(file);
            int readLen;

            // 循环读写
            while ((readLen = stream.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }

            // success is set only after close, so an error while flushing on close also reports
            // false.
            os.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // Covers the path where opening succeeded but writing threw, so the file handle is
            // still released.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignore) {
                }
            }
            // 将获取到的缓冲区归还缓存池
            arrayPool.put(buffer);
        }

        return success;
    }

}
