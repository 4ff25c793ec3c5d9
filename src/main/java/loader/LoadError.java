// Why a page failed to load: the server's reply and/or the exception, as PagedListHelper receives them.
package loader;

import com.quanevan.service.common.ServiceResponse;

public class LoadError {
    public final ServiceResponse response;
    public final Exception exception;

    public LoadError(ServiceResponse response, Exception exception) {
        this.response = response;
        this.exception = exception;
    }
}
