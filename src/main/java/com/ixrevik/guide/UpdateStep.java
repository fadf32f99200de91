package com.ixrevik.guide;

/**
 * One update stage: a rising id, its number of parts, and a runner for each part.
 */
public interface UpdateStep {

    int getId();
    int getMaxStep();
    void execute(int step);

}
