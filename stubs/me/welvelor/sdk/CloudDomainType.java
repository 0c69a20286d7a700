package me.welvelor.sdk;

/**
 * Stand-in for the maker's SDK (not served): the cloud domain a control page talks to.
 */
public enum CloudDomainType {
    DOMAIN_DEFAULT
}
