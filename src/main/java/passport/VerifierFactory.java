/*
 * Finds an optional verifier implementation by class name when this class loads, and creates
 * verifiers through its static factory method. It falls back to UnverifiedFeatureDetector when the
 * class or method is missing or the call fails. wrapVerifier puts any verifier inside an
 * AsyncVerifier without wrapping one twice.
 */
package passport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VerifierFactory {
	private final static Logger logger = Logger.getLogger("nl.galtatia.mrtd");
    
    private static Class verifierClass = null;
    private static Constructor verifierConstructor = null;
    private static Method verifierFactoryMethod = null;
    
    static {
        try {
        	// The concrete verifier is optional and looked up by name.
    		verifierClass =
    			Class.forName("nl.galtatia.mrtd.verifier.MRTDVerifierImpl").asSubclass(ReadSession2.class);
		} catch (ClassNotFoundException cnfe) {
			// A missing class is logged only at FINE; a class that is not a ReadSession2 subclass
			// makes asSubclass throw ClassCastException, which is logged as a warning below.
			logger.log(Level.FINE, "Cannot create verifier class", cnfe);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Cannot create verifier class", e);
		}
        try{
        	if (verifierClass != null){
        		verifierConstructor = verifierClass.getConstructor(
        			new Class[] {
        				Collection.class,
        				ErrorLogger.class
        			}
        		);
        	}
        }
        catch(Exception e){
        	logger.log(Level.WARNING, "Cannot create verifier constructor", e);
        }
        
        try{
        	if (verifierClass != null){
	        	// Invoked later with a null target, so only a static method works; an instance
	        	// method makes invoke throw, and createVerifier falls back.
	        	verifierFactoryMethod = verifierClass.getMethod("getVerifierFromTrustedCertStores",
	        		new Class[] {
	    				Collection.class,
	    				ErrorLogger.class
	    			}
	        	);
        	}
        }
        catch(Exception e){
        	logger.log(Level.WARNING, "Cannot create verifier factory method", e);
        }
   }
    
    public static ReadSession2 wrapVerifier(ReadSession2 verifier){
    	if(verifier == null){
    		// A null verifier gets an AsyncVerifier around a new UnverifiedFeatureDetector, and an
    		// existing AsyncVerifier is returned unchanged so wrappers never nest.
    		return new AsyncVerifier(new UnverifiedFeatureDetector());
    	}else if(verifier instanceof AsyncVerifier){
    		return verifier;
    	} else {
    		return new AsyncVerifier(verifier);
    	}	
    }
    
    public ReadSession2 createVerifier(Collection certStores, ErrorLogger getHashCallback) {
    	try {
    		if (verifierFactoryMethod == null) {
    			logger.log(Level.FINE, "Could not find concrete verifier class. Falling back to default verifier");

    			return new UnverifiedFeatureDetector();
    		}
    		// The factory's result is returned as is, including null.
    		return (ReadSession2) verifierFactoryMethod.invoke(
    			null,
    			certStores, getHashCallback
    		);
    	} catch (ClassCastException cce) {
    		// Thrown when the factory returns something that is not an ReadSession2.
    		logger.log(Level.WARNING, "Constructed verifier not of expected type, falling back to default verifier", cce);
    	} catch (Exception e) {
    		logger.log(Level.WARNING, "Exception constructing verifier", e);
    	} 

    	return new UnverifiedFeatureDetector();
    }
}
