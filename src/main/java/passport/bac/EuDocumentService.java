package passport.bac;

import service.AccessException;
import service.BigIntegerUtils;
import service.CardChannel;
import service.ChipAuth;
import service.KeyAgreement;
import service.KeyExchange;
import service.ResponseHandler;
import service.SecureKeyGenerator;
import service.SecureMessaging;
import service.SessionStore;

import protocol.AuthResult;
import org.jmrtd.protocol.BACProtocol;
import protocol.BacStep;
import protocol.ChipAuthProtocol;
import protocol.EacCaStep;
import protocol.EacChipAuth;
import protocol.FileSelector;
import protocol.KeyDerivation;
import protocol.PaceKeyExchange;
import org.jmrtd.protocol.PACEProtocol;
import protocol.SecureSession;
import protocol.SecureSessionImpl;
import protocol.TerminalAuthProtocol;
import protocol.TerminalAuthStep;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import net.sf.scuba.smartcards.ResponseAPDU;

import org.jmrtd.AccessKeySpec;
import org.jmrtd.cert.CVCPrincipal;
import org.jmrtd.protocol.BACResult;
import org.jmrtd.protocol.EACCAResult;
import org.jmrtd.protocol.EACTAResult;
import org.jmrtd.protocol.PACEResult;

import smartcard.CardConnection;
import smartcard.CardException;
import smartcard.CardFileStream;
import smartcard.CardListener;
import net.sf.scuba.smartcards.CommandAPDU;

import util.HexUtil;

/**
 * Card service for European driving licences.
 * 
 * It wraps the card connection so that standard JMRTD protocols can be used.
 */
public class EuDocumentService extends CardChannel
{
	private final static Logger log = Logger.getLogger("nl.galtatia.euedl.service");

	/**
	 * The ISO9797Alg3Mac engine is requested from this provider only.
	 */
	private static final Provider provider = BigIntegerUtils.n();
	/** EuDL applet id */
	private final static byte[] EUDL_APPLETID = {(byte)0xA0,0x00,0x00,0x04,0x56,0x45,0x44,0x4C,0x2D,0x30,0x31}; 

	/**
	 * Status code map handed to the secure channel.
	 */
	public final static Map codeMap;
	static {
		// Keys are boxed Short and values Byte, so a lookup with an int key never matches.
		final Map map = new HashMap(20);
		map.put((short)0x1e, (byte)0x1e);
		map.put((short)0x0001, (byte)0x01);
		map.put((short)0x0002, (byte)0x02);
		map.put((short)0x0003, (byte)0x03);
		map.put((short)0x0004, (byte)0x04);
		map.put((short)0x0005, (byte)0x05);
		map.put((short)0x0006, (byte)0x06);
		map.put((short)0x0007, (byte)0x07);
		map.put((short)0x0008, (byte)0x08);
		map.put((short)0x0009, (byte)0x09);
		map.put((short)0x000a, (byte)0x0a);
		map.put((short)0x000b, (byte)0x0b);
		map.put((short)0x000c, (byte)0x0c);
		map.put((short)0x000d, (byte)0x0d);
		map.put((short)0x000e, (byte)0x0e);
		map.put((short)0x001d, (byte)0x1d);
		// Read-only, since one static instance goes to the secure channel of every service.
		codeMap = Collections.unmodifiableMap(map);
	}
	
	/**
	 * Fixed zero IV for 3DES-CBC; encryption and decryption of the mutual authentication
	 * cryptograms both use it.
	 */
	private static final IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);
	private Random random;
	private Mac macEngine;
	private Cipher desCipher;
	
	private int maxReadLength;
	private int maxWriteLength;
	private boolean extendedLength;
	
	private SecureMessaging plainChannel;
	private SecureMessaging secureChannel;
	private SecureSession currentSession;
	private CardConnection cardConnection;
	private KeyAgreement bacProtocol;
	private KeyExchange paceProtocol;
	private SecureKeyGenerator bacStep;
	private ChipAuth chipAuth;
	private ResponseHandler terminalAuth;
	private SessionStore appletSelector;
	/**
	 * False until selectApplet runs; decides whether readBinary reads through the plain or the
	 * secure channel.
	 */
	private boolean reselected;

	/**
	 * Create a card service.
	 * 
	 * @param cc The card connection
	 * @param maxReadLength maximum read length
	 * @param maxWriteLength maximum write length
	 * @param chunked passed to the secure channel
	 * @param extendedLength passed to the protocols and sessions
	 */
	public EuDocumentService(CardConnection cc, int maxReadLength,
			int maxWriteLength, boolean chunked, boolean extendedLength) throws CardException {
		try {
			cardConnection = cc;
			bacProtocol = new BACProtocol(cc);
			paceProtocol = new PaceKeyExchange(cc);
			bacStep = new BacStep(cc);
			chipAuth = new EacCaStep(cc);
			terminalAuth = new TerminalAuthProtocol(cc);
			appletSelector = new FileSelector(cc);
			this.maxReadLength = maxReadLength;
			this.maxWriteLength = maxWriteLength;
			plainChannel = new SecureMessaging(appletSelector, false);
			secureChannel = new SecureMessaging(appletSelector, chunked, codeMap);
			this.extendedLength = extendedLength;
			reselected = false;
			// NoPadding needs input in whole 8-byte blocks; the 32-byte cryptograms are four
			// blocks.
			desCipher = Cipher.getInstance("DESede/CBC/NoPadding");
			macEngine = Mac.getInstance("ISO9797Alg3Mac", provider);
			random = new SecureRandom();
		} catch (GeneralSecurityException e) {
			// rethrow as this is an unexpected condition if it occurs
			throw new CardException("Unexpected security exception", e);
		}
	}

	@Override
	public void setListener(CardListener cl) {
		cardConnection.a(cl);		
	}

	@Override
	public void close() {
		// The session is dropped even when there is no connection to close.
		currentSession = null;
		if(cardConnection != null) {
			cardConnection.b();
		}		
	}

	@Override
	public boolean handleException(Exception e) {
		return cardConnection.e(e);
	}

	@Override
	public boolean isOpen() {
		return cardConnection.f();
	}

	@Override
	public void connect() {
		if(!isOpen()) {
			if(!cardConnection.f()) {
				cardConnection.h();				
			}
		}				
	}

	@Override
	public synchronized ResponseAPDU transmit(CommandAPDU apdu) throws CardException
	{
			// Sends the command as is; transceive is the path that wraps it with the session.
			return cardConnection.i(apdu);
	}

	@Override
	public synchronized CardFileStream readBinary(short offset, int length) throws CardException
	{
		CardFileStream cfs = null;
		if(!reselected) {
			// read through the plain channel
			synchronized(plainChannel) {
				plainChannel.a(offset);
				cfs = new CardFileStream(length, plainChannel);
			}
		} else {
			// read through the secure channel
			synchronized(secureChannel) {
				secureChannel.a(offset);
				cfs = new CardFileStream(length, secureChannel);
			}
		}
		return cfs;
	}

	@Override
	public AuthResult performChipAuth(PublicKey timeStampCert, String oid,
			String algorithmID, byte[] idFunction) throws AccessException {
		return new ChipAuthProtocol(bacStep, getSession()).a(timeStampCert, oid, algorithmID, idFunction);
	}

	@Override
	public BACResult performBac(AccessKeySpec bak) throws CardException 
	{
			// The new session is handed to the secure channel so later secure reads use its keys.
			establishBacSession(bak);
			secureChannel.j(currentSession);
			return new BACResult(currentSession);
	}

	@Override
	public synchronized EACCAResult performEacChipAuth(BigInteger secret, String oid,
			String algorithmID, PublicKey timeStampCert) throws CardException 
	{
		EACCAResult result = new EacChipAuth(chipAuth, getSession(), maxReadLength, extendedLength).b(
				secret, oid, algorithmID, timeStampCert);
		// The chip authentication session replaces the current one for both this service and the
		// secure channel.
		currentSession = result.e();
		secureChannel.j(currentSession);
		return result;
	}

	@Override
	public synchronized EACTAResult performTerminalAuth(CVCPrincipal terminalCert,
			List certChain, PrivateKey encPrivateKey,
			String note, EACCAResult caResult, String arg0) {
		return new TerminalAuthStep(terminalAuth, getSession()).c(terminalCert, certChain, encPrivateKey, note, caResult, arg0);
	}

	@Override
	public synchronized EACTAResult performTerminalAuthAfterPace(
			CVCPrincipal terminalCert, List certChain,
			PrivateKey encPrivateKey, String note, EACCAResult result, PACEResult arg0) throws CardException {
		return new TerminalAuthStep(terminalAuth, getSession()).d(
				terminalCert, certChain, encPrivateKey, note, result, arg0);
	}

	@Override
	public synchronized PACEResult performPace(AccessKeySpec psk, 
			String description, AlgorithmParameterSpec pacePasswordSpec,
			BigInteger verifiedChipAuthPublicKey) throws AccessException 
	{
		// Starts from whatever session is current, which may be null before any access control.
		PACEResult result = new PACEProtocol(paceProtocol, currentSession, 256, maxReadLength, extendedLength).f(
					psk, description, pacePasswordSpec, verifiedChipAuthPublicKey);
		currentSession = result.j();
		secureChannel.j(currentSession);
		return result;
	}

	/** 
	 * Returns the current session, taking over the secure channel's session
	 * when that one is further along.
	 *  */
	@Override
	public SecureSession getSession() {
		// The secure channel's session is adopted only when its o() value is strictly greater than
		// the current one's.
		SecureSession sm = (SecureSession)secureChannel.f();
		if(sm != null) {
			if(sm.o() > currentSession.o()) {
				currentSession = sm;
			}
		}
		return currentSession;
	}
	
	
	@Override
	public void selectApplet(boolean external) {
			if(reselected) {
				log.info("Re-selecting eDL applet");
			}
			// External selection goes through the current session; otherwise the applet is
			// selected without one.
			if(external) {
				appletSelector.b(currentSession,  EUDL_APPLETID);				
			} else {
				appletSelector.b(null,  EUDL_APPLETID);
			}
			reselected = true;
	}

	@Override
	public void deselect() {
		appletSelector.a();
		currentSession = null;
	}

	/**
	 * Establishes a session with Basic Access Protection as used in EuDLs.
	 */
	public synchronized void establishBacSession(AccessKeySpec bak)
			throws CardException
	{
		// Only BapKeySpec carries the MRZ string this derivation needs.
		if(!(bak instanceof BapKeySpec)) {
			throw new IllegalArgumentException("Key needs to be of type BAPKey");
		}
		String mrzString = ((BapKeySpec)bak).getMrzString();
		mrzString = mrzString.substring(1, mrzString.length() - 1);

		byte[] keyseed;
		try {
			// Calculate keyseed 
			MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			// Encoded with the platform default charset.
			byte[] hash = sha1.digest(mrzString.getBytes());
			keyseed = new byte[16];
			// The key seed is the first 16 of SHA-1's 20 bytes.
			System.arraycopy(hash, 0, keyseed, 0, 16);
		} catch (NoSuchAlgorithmException e) {
			// this would be pretty unexpected
			throw new CardException("Unexpected exception", e);
		}
		try {
			// Derive keys
			SecretKey encKey = BigIntegerUtils.e(keyseed, 1);
			SecretKey macKey = BigIntegerUtils.e(keyseed, 2);
			// Get a session
			byte[] snIcc = getChallenge(currentSession);
			// Get a client challenge
			byte[] rndIfd = new byte[8];
			random.nextBytes(rndIfd);
			// Get a client contribution 
			byte[] kIfd = new byte[16];
			// kIfd is this side's 16-byte key contribution, later XORed with the card's.
			random.nextBytes(kIfd);
			// Now do mutual authentication
			byte[] kmat = mutualAuthenticate(rndIfd, snIcc, kIfd, 
					encKey, macKey);
			
			byte[] kenc = new byte[16];
			// Bytes 16 to 31 of the decrypted card reply are the card's contribution.
			System.arraycopy(kmat, 16, kenc, 0, 16);
			
			// Calculate session keys
			byte[] sessKeySeed = new byte[16];
			for(int i = 0; i < 16; i++) {
				// Bytewise XOR of both contributions, e.g. 0x0F with 0xF0 gives 0xFF.
				sessKeySeed[i] = (byte)((0xFF & kenc[i]) ^ (0xFF & kIfd[i]));
			}
			SecretKey ksenc = BigIntegerUtils.e(sessKeySeed, 1);
			macKey = BigIntegerUtils.e(sessKeySeed, 2);
			long ssc = KeyDerivation.a(snIcc, rndIfd);
			
			// Assigned only after the exchange succeeded; any exception leaves the previous
			// session in place.
			currentSession = new SecureSessionImpl(ksenc, macKey, maxReadLength, extendedLength, ssc);			
		} catch (GeneralSecurityException e) {
			// rethrow as this is an unexpected condition if it occurs
			throw new CardException("Unexpected security exception", e);
		}
	}
	
	/**
	 * Issues GET CHALLENGE (INS 0x84) with Le 8 through transceive, so an active session protects
	 * it.
	 */
	public synchronized byte[] getChallenge(SecureSession session) 
		throws CardException 
	{
		// use standard GET CHALLENGE command
		ResponseAPDU rapdu2 =
				transceive(new CommandAPDU(0x00, (byte)0x84, 0x00, 0x00, 8));
		return rapdu2.c();
	}
	
	/**
	 * Sends the 3DES cryptogram of rndIfd, snIcc and kIfd with its MAC, and returns the card's
	 * 32-byte decrypted reply once its MAC and echoed challenge match.
	 */
	public synchronized byte[] mutualAuthenticate(byte[] rndIfd, byte[] snIcc, byte[] kIfd,
		SecretKey ksenc, SecretKey macKey)
		throws CardException
	{
		try {
			// Check sizes
			if(rndIfd == null || rndIfd.length != 8) {
				throw new IllegalArgumentException("rndIFD wrong length");
			}
			if(kIfd == null || kIfd.length != 16) {
				throw new IllegalArgumentException("kIFD wrong length");
			}
			if(ksenc == null) {
				throw new IllegalArgumentException("Encryption key null");
			}
			if(macKey == null) {
				throw new IllegalArgumentException("Message authenticaiton key null");
			}
			if(snIcc == null || snIcc.length != 8) {
				snIcc = new byte[8];
			}
			// Encrypt
			desCipher.init(Cipher.ENCRYPT_MODE, ksenc, zeroIv);
			// Layout: rndIfd at 0-7, snIcc at 8-15, kIfd at 16-31, four DES blocks.
			byte[] toEncrypt = new byte[32];
			System.arraycopy(rndIfd, 0, toEncrypt, 0, 8);
			System.arraycopy(snIcc, 0, toEncrypt, 8, 8);
			System.arraycopy(kIfd, 0, toEncrypt, 16, 16);
			byte[] eICC = desCipher.doFinal(toEncrypt);
			if(eICC.length != 32) {
				throw new IllegalStateException("Cryptogram wrong length");
			}
			// Calculate mac
			macEngine.init(macKey);
			byte[] mICC = BigIntegerUtils.J(eICC, 8); 
			byte[] mac = macEngine.doFinal(mICC);
			if(mac.length != 8) {
				throw new IllegalStateException("MAC wrong length");
			}
			// Create the APDU
			byte[] cmd = new byte[eICC.length + mac.length];
			System.arraycopy(eICC, 0, cmd, 0, eICC.length);
			System.arraycopy(mac, 0, cmd, eICC.length, mac.length);			
			// 40 data bytes (32 cryptogram + 8 MAC) go to INS 0x82, expecting 40 back; transmit
			// bypasses session wrapping.
			ResponseAPDU rapdu2 =
					transmit(new CommandAPDU(0x00, (byte)0x82, 0x00, 0x00,
							cmd, 40));
			byte[] pdu = rapdu2.b();
			if(pdu != null) {
				// check for error code
				String ecode = HexUtil.e((short)rapdu2.d());
				// A 2-byte reply is read as a status word alone; anything but 42 = 32 + 8 + 2
				// bytes is rejected.
				if(pdu.length == 2) { // error code only
					throw new CardException("Mutual authentication failed: error code:  " + ecode);
				} else if(pdu.length != 32 + 8 + 2) {
					throw new CardException("Mutual authentication failed: expected length: "
							+ (32 + 8 + 2) + ", actual length: " + pdu.length + ", error code: " + ecode);
				}
			} else {
				throw new CardException("Mutual authentication failed");
			}
			
			// Verify the MAC over the card's cryptogram
			byte[] rCryptogram = Arrays.copyOfRange(pdu, 0, pdu.length - 10);
			byte[] rMac = Arrays.copyOfRange(pdu, pdu.length - 10, pdu.length - 2);
			macEngine.init(macKey);
			byte[] expectedMac = macEngine.doFinal(BigIntegerUtils.J(rCryptogram, 8));
			// The MAC is checked before anything is decrypted.
			if(!MessageDigest.isEqual(expectedMac, rMac)) {
				throw new CardException("Mutual authentication failed: MAC mismatch");
			}
			
			desCipher.init(Cipher.DECRYPT_MODE,  ksenc, zeroIv);
			byte[] chall = null;
			chall = desCipher.doFinal(pdu, 0,  pdu.length - 10);
			if(chall.length != pdu.length - 10) {
				throw new IllegalStateException("Cryptogram wrong length " + chall.length);
			}
			// The card must return our challenge
			if(!MessageDigest.isEqual(Arrays.copyOfRange(chall, 8, 16), rndIfd)) {
				throw new CardException("Mutual authentication failed: challenge mismatch");
			}
			// Full 32-byte plaintext; the caller takes bytes 16-31 as the card's key contribution.
			return chall;
		} catch (GeneralSecurityException e) {
			// rethrow as this is an unexpected condition if it occurs
			throw new CardException("Unexpected security exception", e);
		}
	}
	
	/**
	 * Wraps the command with the current session, if any, and unwraps the reply the same way.
	 */
	public synchronized ResponseAPDU transceive(CommandAPDU capdu) 
			throws CardException
	{

		SecureSession session = currentSession;
		if(session != null) {
			capdu = session.a(capdu);
		}

		ResponseAPDU rapdu = transmit(capdu);
		// Read again after transmitting, so the reply is unwrapped with the session current at
		// that moment.
		session = currentSession;
		if(session != null) {
			rapdu = session.b(rapdu);
		}
		return rapdu;
	}

}
