package com.zaldetra.install.utility.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zaldetra.install.utility.datastructure.DataStructure;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The encodings of stored passwords and base64 values read back what was written.
 */
public class EncodeTest {

    @Test
    public void storedPasswordsDecodeAndPlainOnesPassThrough() {
        String password = "pä$s:wörd=1";
        String stored = BaseEncrypt.encrypt(password);
        assertFalse(stored.contains(password));
        assertEquals(password, BaseEncoder.decrypt(stored));
        // A value that was never encoded is used as it is.
        assertEquals(password, BaseEncoder.decrypt(password));
        assertNull(BaseEncoder.decrypt(null));

        String base64 = Base64.getInstance().encode(password);
        assertEquals(password, new String(Base64.getInstance().decode(base64), StandardCharsets.UTF_8));
    }

    @Test
    public void credentialsSurviveTheDataStructureAndGivePlainPassword() throws Exception {
        Credentials credentials = new Credentials("admin", BaseEncrypt.encrypt("secret"));
        credentials.setPasswordCaseSensitive(true);
        DataStructure dataStructure = credentials.convertToDataStructure("credentials", credentials);
        Credentials read = new Credentials(null, null).convertFromDataStructure(dataStructure);
        assertEquals(credentials, read);
        assertEquals("secret", read.getDecryptedPassword());
        assertFalse(read.toString().contains(credentials.getPassword()));
    }
}
