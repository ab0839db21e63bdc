package com.vallenix.cloudphone;

/**
 * Generated XML resource IDs for the network security configuration and the provider path
 * definitions.
 */
public final class R$xml {
  public static int network_security_config = 2131820544;

  public static int provider_paths = 2131820545;

  private R$xml() {
  }
}
