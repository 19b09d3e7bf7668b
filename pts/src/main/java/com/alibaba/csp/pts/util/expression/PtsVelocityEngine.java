package com.alibaba.csp.pts.util.expression;

import pts.shade.org.apache.velocity.app.VelocityEngine;

/**
 * The agent's own Velocity engine, apart from any engine of the application.
 */
public class PtsVelocityEngine extends VelocityEngine {
}
