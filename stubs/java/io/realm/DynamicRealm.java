// Stand-in for Realm's DynamicRealm: the schema-level Realm a migration receives.
package io.realm;

public class DynamicRealm {
    private DynamicRealm() { }
}
