/*
 * Three phases of a slot's rules, declared in this order.
 */
package app.action;

/** The phase a profile slot's rules are in: no slot chosen, slot running, slot used up. */
public enum ProfilePhase {
    slpPhaseOne, slpPhaseTwo, slpPhaseThree
}
