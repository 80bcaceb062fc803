// Stand-in for the Cyvenor ad SDK (an ad service, not rebuilt here): the app's reward receiver.
package net.cyvenor.sdk;

public interface Receiver {

    boolean retrieve(int reward, Offer offer);

    boolean finalizeOnError(Offer offer);
}
