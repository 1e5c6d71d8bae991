// Stand-in for the host client's session base class.
package com.teamcenter.rac.aif.kernel;

public abstract class AbstractAIFSession {
}
