// Stand-in for the game: the Configured mod's constants.
package com.mrcrayfish.configured;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final Logger LOG = LoggerFactory.getLogger("Configured");
}
