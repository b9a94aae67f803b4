// Stand-in for the Realm library (io.realm), whose native core cannot run on a desktop JVM:
// the shape of a change set. The in-memory store passes null instead of one.
package io.realm;

public interface OrderedCollectionChangeSet {

    Range[] getDeletionRanges();

    Range[] getInsertionRanges();

    Range[] getChangeRanges();

    class Range {
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }
}
