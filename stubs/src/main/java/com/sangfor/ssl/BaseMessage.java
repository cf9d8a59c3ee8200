// Stand-in for the Sangfor VPN SDK (not rebuilt): what the gateway sends with a further authentication step.
package com.sangfor.ssl;

import java.io.Serializable;

public class BaseMessage implements Serializable {
}
