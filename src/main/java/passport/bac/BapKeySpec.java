/*
 * Access key for BAP built from an MRZ string; equals and hashCode compare that string alone, and
 * getKey derives the key bytes from it.
 */
package passport.bac;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

public class BapKeySpec implements BapKeySpec2 {

	private String mrzString;

	public BapKeySpec(String mrzString){
		this.mrzString = mrzString;
	}

	public String getMrzString() {
		return mrzString;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BapKeySpec other = (BapKeySpec) obj;
		return Objects.equals(mrzString, other.mrzString);
	}
	@Override
	public String getAlgorithm() {
		return "BAP";
	}
	@Override
	public byte[] getKey() {
		try {
			if(mrzString == null) { return null; }
			// Drops the first and last characters and encodes the rest as UTF-8, so "xABCy" gives
			// the bytes of ABC; a string shorter than two characters throws
			// StringIndexOutOfBoundsException.
			return mrzString.substring(1, mrzString.length() - 1).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Unsupported characters in MRZ string", e);
		}
	}
	@Override
	public int hashCode() {
		return Objects.hash(mrzString);
	}

}
