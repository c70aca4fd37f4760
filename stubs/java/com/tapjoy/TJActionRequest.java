/* Stand-in for Tapjoy's TJActionRequest: only a type in listener signatures here (this stand-in sends none).
   Not the vendor's code. */
package com.tapjoy;

public interface TJActionRequest {
}
