/*
 * Drives a smart-card driving licence through the JMRTD protocol classes while tracking which
 * secure-messaging session is live. All commands go through one CardService, and a plain and a
 * secure DefaultFileSystem read files, chosen by the reselected flag and currentSession. BAP is
 * done by hand: establishBacSession hashes the MRZ string into a key seed, fetches a card
 * challenge, runs mutualAuthenticate and builds a DESede session from both key halves, which doBAC
 * installs in the secure channel. CA and PACE replace the session with their own; AA and TA use
 * the one getWrapper returns.
 */
package passport.bac;

import org.jmrtd.AbstractMRTDCardService;
import org.jmrtd.DefaultFileSystem;
import org.jmrtd.Util;

import org.jmrtd.protocol.AAAPDUSender;
import org.jmrtd.protocol.AAProtocol;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.BACAPDUSender;
import org.jmrtd.protocol.BACProtocol;
import org.jmrtd.protocol.DESedeSecureMessagingWrapper;
import org.jmrtd.protocol.EACCAAPDUSender;
import org.jmrtd.protocol.EACCAProtocol;
import org.jmrtd.protocol.EACTAAPDUSender;
import org.jmrtd.protocol.EACTAProtocol;
import org.jmrtd.protocol.PACEAPDUSender;
import org.jmrtd.protocol.PACEProtocol;
import org.jmrtd.protocol.ReadBinaryAPDUSender;
import org.jmrtd.protocol.SecureMessagingWrapper;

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

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.CommandAPDU;

import net.sf.scuba.util.Hex;

/**
 * Card service for European driving licences.
 * 
 * It wraps the card connection so that standard JMRTD protocols can be used.
 */
public class EuDocumentService extends AbstractMRTDCardService
{
	private final static Logger log = Logger.getLogger("nl.galtatia.euedl.service");

	/**
	 * Bouncy Castle provider, used only for the ISO9797Alg3Mac engine; the DESede cipher comes
	 * from the default providers.
	 */
	private static final Provider provider = Util.getBouncyCastleProvider();
	/** EuDL applet id */
	private final static byte[] EUDL_APPLETID = {(byte)0xA0,0x00,0x00,0x04,0x56,0x45,0x44,0x4C,0x2D,0x30,0x31}; 

	/**
	 * Status code map handed to the secure channel.
	 */
	public final static Map codeMap;
	static {
		// Sixteen entries, each pairing a short with the byte of the same value; the map is shared
		// by every instance and handed only to the secure channel, so it is wrapped unmodifiable.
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
		codeMap = Collections.unmodifiableMap(map);
	}
	
	/**
	 * Eight zero bytes, one DESede block, reused as the CBC IV for both the encryption and the
	 * decryption in mutualAuthenticate.
	 */
	private static final IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);
	private Random random;
	private Mac macEngine;
	private Cipher desCipher;
	
	/**
	 * Passed on to the BAP session and to the CA and PACE protocols.
	 */
	private int maxTransceiveLength;
	private int maxBlockSize;
	private boolean extendedLength;
	
	/**
	 * Both file systems read through appletSelector; the plain one is never given a wrapper here,
	 * while the secure one receives each new session through setWrapper.
	 */
	private DefaultFileSystem plainChannel;
	private DefaultFileSystem secureChannel;
	/**
	 * The session used by transceive, AA, TA and external applet selection; while it is null,
	 * transceive sends commands unwrapped.
	 */
	private SecureMessagingWrapper currentSession;
	private CardService cardConnection;
	private BACAPDUSender bacProtocol;
	private PACEAPDUSender paceProtocol;
	private AAAPDUSender bacStep;
	private EACCAAPDUSender chipAuth;
	private EACTAAPDUSender terminalAuth;
	private ReadBinaryAPDUSender appletSelector;
	/**
	 * False until sendSelectApplet runs; decides whether getInputStream reads through the plain or the
	 * secure channel (which a session before it, as PACE's for EF.CardSecurity in the MF, takes too).
	 */
	private boolean reselected;

	/**
	 * Create a card service.
	 * 
	 * @param cc The card connection
	 * @param maxTransceiveLength maximum transceive length
	 * @param maxBlockSize maximum block size of a read
	 * @param chunked passed to the secure channel
	 * @param extendedLength passed to the protocols and sessions
	 */
	public EuDocumentService(CardService cc, int maxTransceiveLength,
			int maxBlockSize, boolean chunked, boolean extendedLength) throws CardServiceException {
		try {
			cardConnection = cc;
			bacProtocol = new BACAPDUSender(cc);
			paceProtocol = new PACEAPDUSender(cc);
			bacStep = new AAAPDUSender(cc);
			chipAuth = new EACCAAPDUSender(cc);
			terminalAuth = new EACTAAPDUSender(cc);
			appletSelector = new ReadBinaryAPDUSender(cc);
			this.maxTransceiveLength = maxTransceiveLength;
			this.maxBlockSize = maxBlockSize;
			plainChannel = new DefaultFileSystem(appletSelector, false);
			// Only the secure channel gets the chunked flag and codeMap.
			secureChannel = new DefaultFileSystem(appletSelector, chunked, codeMap);
			this.extendedLength = extendedLength;
			reselected = false;
			desCipher = Cipher.getInstance("DESede/CBC/NoPadding");
			macEngine = Mac.getInstance("ISO9797Alg3Mac", provider);
			random = new SecureRandom();
		} catch (GeneralSecurityException e) {
			// rethrow as this is an unexpected condition if it occurs
			throw new CardServiceException("Unexpected security exception", e);
		}
	}

	@Override
	public void addAPDUListener(APDUListener cl) {
		cardConnection.addAPDUListener(cl);		
	}

	@Override
	public void close() {
		currentSession = null;
		if(cardConnection != null) {
			cardConnection.close();
		}		
	}

	@Override
	public boolean isConnectionLost(Exception e) {
		return cardConnection.isConnectionLost(e);
	}

	@Override
	public boolean isOpen() {
		return cardConnection.isOpen();
	}

	@Override
	public void open() throws CardServiceException {
		if(!isOpen()) {
			if(!cardConnection.isOpen()) {
				cardConnection.open();				
			}
		}				
	}

	@Override
	public synchronized ResponseAPDU transmit(CommandAPDU apdu) throws CardServiceException
	{
			// Sends the APDU raw, without wrapping; transceive is the path that applies the
			// session.
			return cardConnection.transmit(apdu);
	}

	@Override
	public synchronized CardFileInputStream getInputStream(short offset, int length) throws CardServiceException
	{
		CardFileInputStream cfs = null;
		// The plain channel is used only while no applet has been selected and no session exists;
		// either condition switches reads to the secure channel.
		if(!reselected && currentSession == null) {
			// read through the plain channel
			synchronized(plainChannel) {
				plainChannel.selectFile(offset);
				cfs = new CardFileInputStream(length, plainChannel);
			}
		} else {
			// read through the secure channel
			synchronized(secureChannel) {
				secureChannel.selectFile(offset);
				cfs = new CardFileInputStream(length, secureChannel);
			}
		}
		return cfs;
	}

	@Override
	public CardFileInputStream getInputStream(short fid) throws CardServiceException
	{
		return getInputStream(fid, maxBlockSize);
	}

	@Override
	public byte[] getATR() throws CardServiceException {
		return cardConnection.getATR();
	}

	@Override
	public int getMaxReadBinaryLength() {
		// Unlike getInputStream, only reselected is consulted, so with a session but no applet
		// selection this reports the plain channel's limit.
		return reselected ? secureChannel.getMaxReadBinaryLength() : plainChannel.getMaxReadBinaryLength();
	}

	/**
	 * BAP derives its keys from the MRZ string, so it needs a BapKeySpec; see doBAC(AccessKeySpec).
	 */
	@Override
	public BACResult doBAC(SecretKey kEnc, SecretKey kMac) throws CardServiceException {
		// Always throws: the two-key form carries no MRZ string to derive keys from.
		throw new CardServiceException("BAP needs a BapKeySpec");
	}

	@Override
	public AAResult doAA(PublicKey timeStampCert, String oid,
			String algorithmID, byte[] idFunction) throws CardServiceException {
		// AA runs on getWrapper(), which may first adopt the secure channel's session.
		return new AAProtocol(bacStep, getWrapper()).doAA(timeStampCert, oid, algorithmID, idFunction);
	}

	@Override
	public BACResult doBAC(AccessKeySpec bak) throws CardServiceException 
	{
			// The new session reaches the secure channel only here; calling establishBacSession
			// directly leaves secure reads on their previous wrapper.
			establishBacSession(bak);
			secureChannel.setWrapper(currentSession);
			return new BACResult(currentSession);
	}

	@Override
	public synchronized EACCAResult doEACCA(BigInteger secret, String oid,
			String algorithmID, PublicKey timeStampCert) throws CardServiceException 
	{
		EACCAResult result = new EACCAProtocol(chipAuth, getWrapper(), maxTransceiveLength, extendedLength).doCA(
				secret, oid, algorithmID, timeStampCert);
		// The CA wrapper replaces the session both here and in the secure channel, so later
		// transceive calls and secure reads use the new keys.
		currentSession = result.getWrapper();
		secureChannel.setWrapper(currentSession);
		return result;
	}

	@Override
	public synchronized EACTAResult doEACTA(CVCPrincipal terminalCert,
			List certChain, PrivateKey encPrivateKey,
			String note, EACCAResult caResult, String arg0) throws CardServiceException {
		return new EACTAProtocol(terminalAuth, getWrapper()).doEACTA(terminalCert, certChain, encPrivateKey, note, caResult, arg0);
	}

	@Override
	public synchronized EACTAResult doEACTA(
			CVCPrincipal terminalCert, List certChain,
			PrivateKey encPrivateKey, String note, EACCAResult result, PACEResult arg0) throws CardServiceException {
		return new EACTAProtocol(terminalAuth, getWrapper()).doTA(
				terminalCert, certChain, encPrivateKey, note, result, arg0);
	}

	@Override
	public synchronized PACEResult doPACE(AccessKeySpec psk, 
			String description, AlgorithmParameterSpec pacePasswordSpec,
			BigInteger verifiedChipAuthPublicKey) throws CardServiceException 
	{
		// PACE gets currentSession directly, not getWrapper(), so a further-along session held by
		// the secure channel is not adopted first.
		PACEResult result = new PACEProtocol(paceProtocol, currentSession, 256, maxTransceiveLength, extendedLength).doPACE(
					psk, description, pacePasswordSpec, verifiedChipAuthPublicKey);
		currentSession = result.getWrapper();
		secureChannel.setWrapper(currentSession);
		return result;
	}

	/** 
	 * Returns the current session, taking over the secure channel's session
	 * when that one is further along.
	 *  */
	@Override
	public SecureMessagingWrapper getWrapper() {
		SecureMessagingWrapper sm = (SecureMessagingWrapper)secureChannel.getWrapper();
		// The wrapper with the larger send sequence counter wins: with 5 on currentSession and 9
		// on the channel's, the channel's wrapper becomes currentSession. If currentSession is
		// null, null is returned even when the channel holds a wrapper.
		if(sm != null && currentSession != null) {
			if(sm.getSendSequenceCounter() > currentSession.getSendSequenceCounter()) {
				currentSession = sm;
			}
		}
		return currentSession;
	}
	
	
	@Override
	public void sendSelectApplet(boolean external) throws CardServiceException {
			if(reselected) {
				log.info("Re-selecting eDL applet");
			}
			// An external selection goes through the current session; otherwise it is sent with no
			// wrapper.
			if(external) {
				appletSelector.sendSelectApplet(currentSession,  EUDL_APPLETID);				
			} else {
				appletSelector.sendSelectApplet(null,  EUDL_APPLETID);
			}
			// Nothing in this class resets reselected, so once it is set, reads stay on the secure
			// channel.
			reselected = true;
	}

	@Override
	public void sendSelectMF() throws CardServiceException {
		appletSelector.sendSelectMF();
		// The session is dropped after selecting the MF, but the secure channel keeps its wrapper,
		// and getWrapper returns null until a new session is set.
		currentSession = null;
	}

	/**
	 * Establishes a session with Basic Access Protection as used in EuDLs.
	 */
	public synchronized void establishBacSession(AccessKeySpec bak)
			throws CardServiceException
	{
		// Any other AccessKeySpec, including null, is rejected.
		if(!(bak instanceof BapKeySpec)) {
			throw new IllegalArgumentException("Key needs to be of type BAPKey");
		}
		String mrzString = ((BapKeySpec)bak).getMrzString();
		// Drops the first and last characters, as BapKeySpec.getKey does; a null MRZ string throws
		// NullPointerException here.
		mrzString = mrzString.substring(1, mrzString.length() - 1);

		byte[] keyseed;
		try {
			// Calculate keyseed 
			MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			// getBytes() uses the platform default charset, whereas getKey encodes as UTF-8; the
			// 20-byte SHA-1 digest is cut to its first 16 bytes for the seed.
			byte[] hash = sha1.digest(mrzString.getBytes());
			keyseed = new byte[16];
			System.arraycopy(hash, 0, keyseed, 0, 16);
		} catch (NoSuchAlgorithmException e) {
			// this would be pretty unexpected
			throw new CardServiceException("Unexpected exception", e);
		}
		try {
			// Derive keys
			SecretKey encKey = Util.deriveKey(keyseed, 1);
			SecretKey macKey = Util.deriveKey(keyseed, 2);
			// Get a session
			byte[] snIcc = getChallenge(currentSession);
			// Get a client challenge
			byte[] rndIfd = new byte[8];
			// rndIfd is the client challenge the card must echo, and kIfd is the client half of
			// the session key seed.
			random.nextBytes(rndIfd);
			// Get a client contribution 
			byte[] kIfd = new byte[16];
			random.nextBytes(kIfd);
			// Now do mutual authentication
			byte[] kmat = mutualAuthenticate(rndIfd, snIcc, kIfd, 
					encKey, macKey);
			
			byte[] kenc = new byte[16];
			// The last 16 of the 32 decrypted reply bytes are the card's contribution, XORed with
			// kIfd below, so 0x5A with 0x0F gives 0x55.
			System.arraycopy(kmat, 16, kenc, 0, 16);
			
			// Calculate session keys
			byte[] sessKeySeed = new byte[16];
			for(int i = 0; i < 16; i++) {
				sessKeySeed[i] = (byte)((0xFF & kenc[i]) ^ (0xFF & kIfd[i]));
			}
			SecretKey ksenc = Util.deriveKey(sessKeySeed, 1);
			macKey = Util.deriveKey(sessKeySeed, 2);
			long ssc = BACProtocol.computeSendSequenceCounter(snIcc, rndIfd);
			
			// Replacing currentSession here makes later transceive calls wrap with the new keys;
			// the secure channel is updated only by doBAC.
			currentSession = new DESedeSecureMessagingWrapper(ksenc, macKey, maxTransceiveLength, extendedLength, ssc);			
		} catch (GeneralSecurityException e) {
			// rethrow as this is an unexpected condition if it occurs
			throw new CardServiceException("Unexpected security exception", e);
		}
	}
	
	public synchronized byte[] getChallenge(SecureMessagingWrapper session) 
		throws CardServiceException 
	{
		// use standard GET CHALLENGE command
		ResponseAPDU rapdu2 =
				transceive(new CommandAPDU(0x00, (byte)0x84, 0x00, 0x00, 8));
		// Goes through transceive, so the command is wrapped whenever currentSession is set; the
		// reply data is returned without a length check, and mutualAuthenticate zero-fills a
		// wrong-length snIcc.
		return rapdu2.getData();
	}
	
	/**
	 * Runs BAP mutual authentication with the static keys: it sends the encrypted and MACed client
	 * data raw, checks the card's 42-byte reply, and returns the 32 decrypted bytes.
	 */
	public synchronized byte[] mutualAuthenticate(byte[] rndIfd, byte[] snIcc, byte[] kIfd,
		SecretKey ksenc, SecretKey macKey)
		throws CardServiceException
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
				// A missing or wrong-length card challenge is replaced by eight zero bytes rather
				// than rejected.
				snIcc = new byte[8];
			}
			// Encrypt
			desCipher.init(Cipher.ENCRYPT_MODE, ksenc, zeroIv);
			// 32 bytes laid out as rndIfd (0-7), snIcc (8-15) and kIfd (16-31); that is four
			// DESede blocks, so no padding is needed.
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
			// The MAC is taken over the cryptogram padded to a multiple of eight bytes and must
			// come out as one eight-byte block.
			byte[] mICC = Util.pad(eICC, 8); 
			byte[] mac = macEngine.doFinal(mICC);
			if(mac.length != 8) {
				throw new IllegalStateException("MAC wrong length");
			}
			// Create the APDU
			byte[] cmd = new byte[eICC.length + mac.length];
			System.arraycopy(eICC, 0, cmd, 0, eICC.length);
			System.arraycopy(mac, 0, cmd, eICC.length, mac.length);			
			// Sent with transmit, not transceive, so this exchange is never wrapped by an existing
			// session; 40 data bytes go out and 40 are expected back.
			ResponseAPDU rapdu2 =
					transmit(new CommandAPDU(0x00, (byte)0x82, 0x00, 0x00,
							cmd, 40));
			// getBytes includes the two status bytes, so a bare status word has length 2 and a
			// full reply 32 + 8 + 2 = 42.
			byte[] pdu = rapdu2.getBytes();
			if(pdu != null) {
				// check for error code
				String ecode = Hex.shortToHexString((short)rapdu2.getSW());
				if(pdu.length == 2) { // error code only
					throw new CardServiceException("Mutual authentication failed: error code:  " + ecode);
				} else if(pdu.length != 32 + 8 + 2) {
					throw new CardServiceException("Mutual authentication failed: expected length: "
							+ (32 + 8 + 2) + ", actual length: " + pdu.length + ", error code: " + ecode);
				}
			} else {
				throw new CardServiceException("Mutual authentication failed");
			}
			
			// Verify the MAC over the card's cryptogram
			byte[] rCryptogram = Arrays.copyOfRange(pdu, 0, pdu.length - 10);
			// With 42 bytes this takes the cryptogram from bytes 0-31 and the MAC from bytes
			// 32-39, leaving out the status word.
			byte[] rMac = Arrays.copyOfRange(pdu, pdu.length - 10, pdu.length - 2);
			macEngine.init(macKey);
			byte[] expectedMac = macEngine.doFinal(Util.pad(rCryptogram, 8));
			if(!MessageDigest.isEqual(expectedMac, rMac)) {
				throw new CardServiceException("Mutual authentication failed: MAC mismatch");
			}
			
			// The MAC is checked before this step, so a reply whose MAC does not match is never
			// decrypted.
			desCipher.init(Cipher.DECRYPT_MODE,  ksenc, zeroIv);
			byte[] chall = null;
			chall = desCipher.doFinal(pdu, 0,  pdu.length - 10);
			if(chall.length != pdu.length - 10) {
				throw new IllegalStateException("Cryptogram wrong length " + chall.length);
			}
			// The card must return our challenge
			if(!MessageDigest.isEqual(Arrays.copyOfRange(chall, 8, 16), rndIfd)) {
				// Bytes 8-15 of the plaintext must equal rndIfd; the whole 32-byte plaintext is
				// returned so the caller can take the card's key half from bytes 16-31.
				throw new CardServiceException("Mutual authentication failed: challenge mismatch");
			}
			return chall;
		} catch (GeneralSecurityException e) {
			// rethrow as this is an unexpected condition if it occurs
			throw new CardServiceException("Unexpected security exception", e);
		}
	}
	
	public synchronized ResponseAPDU transceive(CommandAPDU capdu) 
			throws CardServiceException
	{

		// The session is read into a local before wrapping and read again after the exchange, so
		// unwrapping uses whatever currentSession holds at that point; with no session, the APDU
		// passes unchanged both ways.
		SecureMessagingWrapper session = currentSession;
		if(session != null) {
			capdu = session.wrap(capdu);
		}

		ResponseAPDU rapdu = transmit(capdu);
		session = currentSession;
		if(session != null) {
			rapdu = session.unwrap(rapdu);
		}
		return rapdu;
	}

}
