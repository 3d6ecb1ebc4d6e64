package passport;

import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Temporarily moves the BC security provider to the top of the provider list.
 * Allows restoring the previous position of the BC provider.
 *
 * If the thread local provider list of sun.security.jca is available then isolated thread
 * local provider switching is used, otherwise the global state is changed.
 */
public final class ProviderSwitcher extends Provider {
   /**
    * Process-wide state for the global fallback; all changes happen under the class lock.
    */
   private static final Logger LOG = Logger.getLogger("nl.galtatia.reader");
   private static final Provider bcProvider = new BouncyCastleProvider();
   private static final Provider instance = new ProviderSwitcher();

   private static int nextId = 0;
   private static final Map savedStates = new HashMap<Integer, SavedState>();
   private static final Deque stateStack = new ArrayDeque<Integer>();
   private static final Set pendingRemovals = new HashSet<Integer>();

    private static int depth = 0;
    private static int generation = 0;

   private static Method getProviderListMethod;
   private static Method beginThreadProviderListMethod;
   private static Method endThreadProviderListMethod;
   private static Method providersMethod;
   private static Method insertAtMethod;
   private static Method removeMethod;
   private static boolean threadLocalSupported;

   static {
      try {
         // This property is set for the whole JVM as soon as the class loads, whether or not
         // thread-local switching is used.
         System.setProperty("org.bouncycastle.asn1.allow_unsafe_integer", "true");
         Class providersClass = Class.forName("sun.security.jca.Providers");
         Class providerListClass = Class.forName("sun.security.jca.ProviderList");
         getProviderListMethod = providersClass.getDeclaredMethod("getProviderList");
         beginThreadProviderListMethod = providersClass.getDeclaredMethod("beginThreadProviderList", new Class[]{providerListClass});
         endThreadProviderListMethod = providersClass.getDeclaredMethod("endThreadProviderList", new Class[]{providerListClass});
         providersMethod = providerListClass.getDeclaredMethod("providers");
         insertAtMethod = providerListClass.getDeclaredMethod("insertAt", new Class[]{providerListClass, Provider.class, int.class});
         removeMethod = providerListClass.getDeclaredMethod("remove", new Class[]{providerListClass, String.class});
         threadLocalSupported = false;
         // Any reflection failure skips this check and leaves thread-local support false, so the
         // global fallback is used.
         if (getProviderListMethod != null && beginThreadProviderListMethod != null && endThreadProviderListMethod != null &&
                 providersMethod != null && insertAtMethod != null && removeMethod != null) {
            LOG.info("System supports ThreadLocal security providers");
            threadLocalSupported = true;
         }
      } catch (Throwable e) {
         LOG.info("No ThreadLocal security Provider support found, falling back to global state manipulation");
      }
   }

   /**
    * Constructs provider.
    */
   private ProviderSwitcher() {
      // Registers a CVC certificate factory under this provider's name.
      super("JMRTD", 0.1, "JMRTD Security Provider");
      put("CertificateFactory.CVC", "org.jmrtd.cert.CVCertificateFactorySpi");
   }

    /**
     * Each activation gets a new id and records where BC sat before it was moved, so the matching
     * pop can restore it.
     */
    private synchronized static int pushState() {
        depth++;
        int thisId = ++nextId;
        stateStack.addFirst(thisId);
        savedStates.put(nextId, new SavedState(installBcProvider()));
        return nextId;
    }

    /**
     * Restoration waits until every open activation has been released; until then, released ids
     * are only marked. The last release restores all marked positions and resets all counters.
     */
    private synchronized static void popState(int providerState) {
        generation ++;
        if (depth > generation) {
            // outer activations are still open, restore later
            pendingRemovals.add(providerState);
            return;
        }
        Iterator<Integer> idIterator = stateStack.iterator();
        while (idIterator.hasNext()) {
            Integer id = idIterator.next();
            if (id == providerState || pendingRemovals.contains(id)) {
                SavedState savedState = (SavedState) savedStates.get(id);
                if (savedState == null) {
                    continue;
                }
                int position = savedState.getPosition();
                restoreProviderPosition(position);
            }
        }
        pendingRemovals.clear();
        stateStack.clear();
        savedStates.clear();
        depth = 0;
        generation = 0;
    }

   /**
    * Returns 0 if BC was already first, the 1-based former position if it was moved, or -1 if it
    * was not installed. Classes are compared by name so a BC loaded by another class loader still
    * matches.
    */
   private static int installBcProvider() {
      synchronized (ProviderSwitcher.class) {
         Provider realBcProvider = getBcProvider();
         Provider[] securityProviders = Security.getProviders();
         for (int i = 0; i < securityProviders.length; i++) {
            Provider secProv = securityProviders[i];
            // compare using canonical class names
            if (realBcProvider.getClass().getCanonicalName().equals(secProv.getClass().getCanonicalName())) {
               if (i == 0) {
                  return 0;
               } else {
                  Security.removeProvider(secProv.getName());
                  Security.insertProviderAt(realBcProvider, 1);
                  return i + 1;
               }
            }
         }
         // not installed, insert at position 1
         Security.insertProviderAt(realBcProvider, 1);
         return -1;
      }
   }


   /**
    * Reverses installBcProvider: 0 leaves it alone, a negative value moves BC to the end, a
    * positive value puts it back at that 1-based position.
    */
   private synchronized static void restoreProviderPosition(int position) {
      Provider realBcProvider = getBcProvider();
      if (position == 0) {
         return;
      }
      if (position < 0) {
         // not installed previously, move to the end
         Security.removeProvider(realBcProvider.getName());
         Security.addProvider(realBcProvider);
         return;
      }
      if (position > 0) {
         Security.removeProvider(realBcProvider.getName());
         Security.insertProviderAt(realBcProvider, position);
      }
   }


    /**
    * Used like this:
    *
    * <code>
    *    Object providerState = null;
    *    try {
    *          providerState = ProviderSwitcher.activate();
    *          ... do BC stuff
    *    } finally {
    *          ProviderSwitcher.release(providerState);
    *    }
    * </code>
    *
    * Please note that depending on circumstances this does either:
    *
    * - switch global BC JCE provider status
    * - switch isolated BC per thread status
    */
   public synchronized static Object activate() {
      if (threadLocalSupported) {
         return insertBcThreadLocal();
      } else {
         return pushState();
      }
   }

   /**
    * Builds a modified copy of the provider list and installs it for the current thread only,
    * leaving the global list untouched. It returns the same codes as installBcProvider, and 0 on any
    * failure, so release ends no thread list.
    */
   private static int insertBcThreadLocal() {
      synchronized (ProviderSwitcher.class) {
         Provider realBcProvider = getBcProvider();
         try {
            Object orgProviderList = getProviderListMethod.invoke(null, null);
            List providers = (List) providersMethod.invoke(orgProviderList, null);
            for (int pos = 0; pos < providers.size(); pos++) {
               Provider secProv = (Provider) providers.get(pos);
               // compare using canonical class names
               if (realBcProvider.getClass().getCanonicalName().equals(secProv.getClass().getCanonicalName())) {
                  if (pos == 0) {
                     return 0;
                  } else {
                     Object newProviderList = removeMethod.invoke(null, new Object[] { orgProviderList, realBcProvider.getName() });
                     newProviderList = insertAtMethod.invoke(null, new Object[] { newProviderList, realBcProvider, 0 });
                     beginThreadProviderListMethod.invoke(null, new Object[] { newProviderList });
                     return pos + 1;
                  }
               }
            }
            // not found so insert at position 1
            Object newProviderList = insertAtMethod.invoke(null, new Object[] { orgProviderList, realBcProvider, 0 });
            beginThreadProviderListMethod.invoke(null, new Object[] { newProviderList });
            return -1;
         } catch (Throwable t) {
            LOG.severe("Failed to set BC on top of the provider list");
            return 0;
         }
      }
   }

   /**
    * A state of 0 means no thread list was begun, so none is ended.
    */
   private synchronized static void removeBcThreadLocal(int providerState) {
      if (providerState == 0) {
         return;
      }
      try {
         endThreadProviderListMethod.invoke(null, new Object[] { null });
      } catch (Throwable t) {
         LOG.severe("Failed to remove BC from top of the provider list");
      }
   }

   /**
    * Releases a previous activate and releases the BC provider status if necessary.
    * @param providerState the result of an activate.
    */
   public synchronized static void release(Object providerState) {
      if (threadLocalSupported) {
         // The cast fails if providerState is null, such as when activate itself threw.
         int state = (int) providerState;
         removeBcThreadLocal(state);
      } else {
         int state = (int) providerState;
         popState(state);
      }
   }

   /**
    * @return the BC provider.
    */
   public static Provider getBcProvider() {
      return bcProvider;
   }

   /**
    * Enables or disables the use of thread local security providers.
    * @param support whether thread local providers are used.
    */
   public static void setThreadLocalSupport(boolean support) {
      LOG.info("Setting security provider support to " + support);
      ProviderSwitcher.threadLocalSupported = support;
   }

   private static class SavedState {
       private final int position;

       public SavedState(int position) {
           this.position = position;
       }

       public int getPosition() {
           return position;
       }
   }
}
