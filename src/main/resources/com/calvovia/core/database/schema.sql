-- QMgrInfo.db: queue-manager groups, profiles and favorites. Run by QMgrConnection when it opens
-- a database that has no tables yet. Values are always bound as statement parameters.
CREATE TABLE IF NOT EXISTS qmgr_group (
    id          INTEGER PRIMARY KEY AUTOINCREMENT,
    name        TEXT NOT NULL UNIQUE
);

CREATE TABLE IF NOT EXISTS qmgr_profile (
    id                  INTEGER PRIMARY KEY AUTOINCREMENT,
    name                TEXT NOT NULL UNIQUE,
    group_name          TEXT NOT NULL,
    qmgr_name           TEXT,
    connection_type     TEXT,
    host_name           TEXT,
    port                INTEGER,
    channel_name        TEXT,
    user_id             TEXT,
    password            TEXT,
    authenticate        INTEGER,
    save_password       INTEGER,
    ccsid               INTEGER,
    application_name    TEXT,
    security_exit       TEXT,
    ssl_cipher          TEXT,
    ssl_peer_name       TEXT,
    ssl_path            TEXT,
    key_store_path      TEXT,
    key_store_password  TEXT,
    trust_store_path    TEXT,
    trust_store_password TEXT,
    time_zone_id        TEXT,
    command_level       INTEGER,
    icon_file           TEXT
);

CREATE TABLE IF NOT EXISTS favorite (
    id              INTEGER PRIMARY KEY AUTOINCREMENT,
    position        INTEGER NOT NULL,
    kind            TEXT NOT NULL,
    object_name     TEXT,
    topic_string    TEXT,
    object_type     INTEGER,
    max_depth       INTEGER,
    is_get          INTEGER,
    is_browse       INTEGER,
    open_options    INTEGER,
    group_name      TEXT,
    qmgr_name       TEXT,
    profile_id      INTEGER
);
