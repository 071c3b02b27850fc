/*
 * Parses a dotted version string into major, minor and patch integers, and orders instances by
 * comparing those three numbers in turn.
 */
package za.co.jalnorix;

public class VersionNumberComparator implements Comparable<VersionNumberComparator>{
    
    /**
     * Each part defaults to 0, so a part missing from the string counts as zero.
     */
    private int mMajorVersion = 0;
    private int mMinorVersion = 0;
    private int mPatchVersion = 0;
    
    /**
     * A null string leaves all three at 0, so "2" equals "2.0.0". Parts after the third are
     * ignored. A non-numeric or empty part makes Integer.parseInt throw NumberFormatException.
     */
    public VersionNumberComparator(String versionNumber){
        if(versionNumber != null){
            final String[] versionNumberParts =  versionNumber.split("\\.");

            if(versionNumberParts.length > 0){
                mMajorVersion = Integer.parseInt(versionNumberParts[0]);
            }

            if(versionNumberParts.length > 1){
                mMinorVersion = Integer.parseInt(versionNumberParts[1]);
            }

            if(versionNumberParts.length > 2){
                mPatchVersion = Integer.parseInt(versionNumberParts[2]);
            }
        }
    }
    
    @Override
    public int compareTo(VersionNumberComparator another) {
        
        // Returns only -1, 0 or 1, and the major number decides first. For example, 1.10.0 against
        // 1.9.5 has equal majors, then 10 > 9 gives 1.
        if(mMajorVersion < another.mMajorVersion){
            return -1;
        } else if(mMajorVersion > another.mMajorVersion){
            return 1;
        } 
        
        if(mMinorVersion < another.mMinorVersion){
            return -1;
        } else if(mMinorVersion > another.mMinorVersion){
            return 1;
        }
        
        if(mPatchVersion < another.mPatchVersion){
            return -1;
        } else if(mPatchVersion > another.mPatchVersion){
            return 1;
        }
        
        return 0;
    }

}
