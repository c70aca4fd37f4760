/*
 * Decodes the Credential protobuf message by hand with the protobuf wire-format reader, keeping
 * its four string fields in a four-slot array that the getters read by index. parseFrom reads tags
 * until the reader returns 0 at the end of input. It stores a field numbered 1 to 4 that has the
 * length-delimited wire type and skips any other tag, so unknown fields don't fail the parse.
 */
package biz;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * The statistics cert service's messages (protobuf, package biz):
 * message Credential { string ID = 1; string Secret = 2; string Token = 3; string Expi = 4; }
 * Expi is the expiry, "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC.
 */
public final class Token {

    public static final class Credential {
        /**
         * Slot n-1 holds field n; a field absent from the data stays the empty string, which is
         * protobuf's default for strings.
         */
        private final String[] fields = {"", "", "", ""};

        public static Credential parseFrom(byte[] data) throws IOException {
            Credential credential = new Credential();
            CodedInputStream in = CodedInputStream.newInstance(data);
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                int number = WireFormat.getTagFieldNumber(tag);
                if (number >= 1 && number <= 4 && WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                    // If a field number occurs twice, the later value overwrites the earlier one.
                    // A value that is not valid UTF-8 throws.
                    credential.fields[number - 1] = in.readStringRequireUtf8();
                } else {
                    in.skipField(tag);
                }
            }
            return credential;
        }

        public String getID() {
            return fields[0];
        }

        public String getSecret() {
            return fields[1];
        }

        public String getToken() {
            return fields[2];
        }

        public String getExpi() {
            return fields[3];
        }
    }
}
