/*
 * Builds one session-scoped DAO per entity from the master's configs and registers each under its
 * entity class. DaoUtils keeps the single session made by DaoMaster.newSession, and the getters
 * return the same two DAO objects each time.
 */
package com.evvetia.moonplayer.dataservice.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO of each entity, written by hand in the form greenDAO's generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final LinkDao linkDao;
    private final AirPlayConfigDao airPlayConfigDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned before its identity scope is set, so this session's cache stays
        // out of the master's shared map.
        DaoConfig linkDaoConfig = daoConfigMap.get(LinkDao.class).clone();
        linkDaoConfig.initIdentityScope(type);
        DaoConfig airPlayConfigDaoConfig = daoConfigMap.get(AirPlayConfigDao.class).clone();
        airPlayConfigDaoConfig.initIdentityScope(type);

        linkDao = new LinkDao(linkDaoConfig, this);
        airPlayConfigDao = new AirPlayConfigDao(airPlayConfigDaoConfig, this);

        // Registering each DAO under its entity class lets the session's generic calls on an
        // entity find the right DAO.
        registerDao(Link.class, linkDao);
        registerDao(AirPlayConfig.class, airPlayConfigDao);
    }

    public LinkDao getLinkDao() {
        return linkDao;
    }

    public AirPlayConfigDao getAirPlayConfigDao() {
        return airPlayConfigDao;
    }
}
