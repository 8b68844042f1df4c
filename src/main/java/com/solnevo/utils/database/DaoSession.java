/*
 * Gives each session its own UmrecordInoDao. The constructor copies the shared config from
 * DaoMaster, sets the identity scope type on the copy, builds the DAO and registers it so the
 * session's generic entity operations can reach it.
 */
package com.solnevo.utils.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig  umrecordInoDaoConfig;

    private final UmrecordInoDao umrecordInoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same daoConfigMap.
        umrecordInoDaoConfig = daoConfigMap.get(UmrecordInoDao.class).clone();
        umrecordInoDaoConfig.initIdentityScope(type);

        umrecordInoDao = new UmrecordInoDao(umrecordInoDaoConfig, this);

        registerDao(UmrecordIno.class, umrecordInoDao);
    }

    public UmrecordInoDao getUmrecordInoDao() {
        return umrecordInoDao;
    }

}
