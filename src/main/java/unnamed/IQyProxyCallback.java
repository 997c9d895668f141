package unnamed;

import android.os.IInterface;

/**
 * A listener of the VPN service, as its callback list holds them.
 */
public interface IQyProxyCallback extends IInterface {
}
