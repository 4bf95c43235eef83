/*
 * Response payload that carries a list of domain strings. It counts as valid only when the base
 * check passes and the list is present and non-empty.
 */
package com.DraleRel.utils.ping;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class DomainRemoteData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = 8130639496215229631L;

    public Domain data;

    @Override
    public boolean dataIsValid() {
        if (!super.dataIsValid()) {
            return false;
        }
        return !(data == null || data.domains == null || data.domains.size() <= 0);
    }


    /**
     * An inner, non-static class, so each Domain holds a reference to its enclosing response.
     */
    public class Domain implements Serializable {

        private static final long serialVersionUID = -8785668061398125576L;

        public List<String> domains;

    }
}
