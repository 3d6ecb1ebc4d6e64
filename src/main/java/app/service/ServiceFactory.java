/*
 * Singleton factory, created once in the static initializer behind a private constructor, that
 * builds a new reader or use case object on every call rather than reusing one.
 */
package app.service;

import app.nfc.read2.ImageReader;
import app.nfc.read2.MrtdReader;
import app.nfc.read2.ReadNfcDocumentUseCase;

import com.pelmelin.core.ServiceLocator;

import org.jetbrains.annotations.NotNull;

public final class ServiceFactory {
    @NotNull
    public static final ServiceFactory instance;

    @NotNull
    public final MrtdReader createContextHelper() {
        // The application context is fetched from ServiceLocator at call time, not cached in the
        // factory.
        return new MrtdReader(ServiceLocator.INSTANCE.getApplicationContext());
    }

    @NotNull
    public final ImageReader createDefaultHelper() {
        return new ImageReader();
    }

    @NotNull
    public final ReadNfcDocumentUseCase createProviderHolder() {
        // Callers get a use case built without an explicit first dependency.
        ReadNfcDocumentUseCase readNfcDocumentUseCase = new ReadNfcDocumentUseCase();
        return readNfcDocumentUseCase;
    }

    private ServiceFactory() {
        super();
    }

    static {
        ServiceFactory factory = new ServiceFactory();
        instance = factory;
    }
}
