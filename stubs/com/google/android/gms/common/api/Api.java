/* Stand-in for Play Games services (sign-in is a service that is not rebuilt here): an API that a client can be built for. */
package com.google.android.gms.common.api;

public final class Api {
}
