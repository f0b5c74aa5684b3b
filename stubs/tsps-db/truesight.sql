-- Stand-in content of the product database "truesight" (PostgreSQL), with the tables and columns
-- the health check tool reads. Run on an existing empty database, e.g.
--   PGPASSWORD=zaldetra psql -h localhost -U zaldetra -d truesight -f stubs/tsps-db/truesight.sql
-- The tool's tests run it the same way through JDBC. Statements end with ";" at a line end.

DROP TABLE IF EXISTS sitelocalconfiguration;
DROP TABLE IF EXISTS configuration;
DROP TABLE IF EXISTS pepolicy;
DROP TABLE IF EXISTS proxy_details;
DROP TABLE IF EXISTS component;
DROP TABLE IF EXISTS user_login_info;
DROP TABLE IF EXISTS patrolagent_details;
DROP TABLE IF EXISTS device;
DROP TABLE IF EXISTS subscription_details;
DROP TABLE IF EXISTS tenant;

CREATE TABLE sitelocalconfiguration (key VARCHAR(255) PRIMARY KEY, value VARCHAR(4000));
CREATE TABLE configuration (key VARCHAR(255) PRIMARY KEY, value VARCHAR(4000));
CREATE TABLE pepolicy (oname VARCHAR(255), lifecyclestage VARCHAR(64), definition VARCHAR(4000));
CREATE TABLE component (serverid INTEGER PRIMARY KEY, serverdescription VARCHAR(255), serverversion VARCHAR(64),
  connectionstatus VARCHAR(64), type VARCHAR(64), serverport INTEGER, serverprotocol VARCHAR(16), serveros VARCHAR(64),
  serverdnsname VARCHAR(255));
CREATE TABLE user_login_info (user_name VARCHAR(255), tenant_name VARCHAR(255), login_details VARCHAR(255));
CREATE TABLE patrolagent_details (patrolagentid VARCHAR(64), patrolfqdn VARCHAR(255), patrolagentversion VARCHAR(64),
  hostname VARCHAR(255), patrolagentport INTEGER, tenantid VARCHAR(64), patrolagentos VARCHAR(64), status INTEGER,
  policiesapplied VARCHAR(4000), tagid VARCHAR(64));
CREATE TABLE device (deviceid INTEGER PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), tenantid VARCHAR(64));
CREATE TABLE subscription_details (data_providers VARCHAR(255), tenant VARCHAR(255), destination_url VARCHAR(255),
  integration_type VARCHAR(64), metadata_string VARCHAR(4000));
CREATE TABLE tenant (name VARCHAR(255) PRIMARY KEY, displayname VARCHAR(255));
CREATE TABLE proxy_details (serverid INTEGER, proxyhostname VARCHAR(255), proxyport INTEGER, primary_cell VARCHAR(255),
  is_version VARCHAR(64), os VARCHAR(64));

INSERT INTO sitelocalconfiguration (key, value) VALUES
  ('server.fqdn', 'localhost'),
  ('server.hotfix.number', '2'),
  ('event.query.limit', '5000'),
  ('mailer.enabled', 'false'),
  ('mail.to.addresses', 'admin@localhost'),
  ('mail.from.address', 'tsps@localhost'),
  ('mail.server.hostname', 'localhost'),
  ('mail.server.port', '25'),
  ('bmc.sso.server.url', 'https://localhost:18443/rsso'),
  ('isITSMIntegrationEnabled', 'false');
INSERT INTO configuration (key, value) VALUES
  ('event.query.limit', '10000');
INSERT INTO pepolicy (oname, lifecyclestage, definition) VALUES
  ('linux-base', 'production', '{"monitorConfiguration": {"configurations": [
    {"solutionName": "LINUX", "solutionVersion": "20.02.00", "monitoringProfile": "Linux"}]}}'),
  ('db-thresholds', 'retired', '{"agentThresholdConfiguration": {"solutionThresholds": [
    {"solutionName": "DB2", "solutionVersion": "10.1.00"}]}}');
INSERT INTO component (serverid, serverdescription, serverversion, connectionstatus, type, serverport, serverprotocol,
  serveros, serverdnsname) VALUES
  (1, 'Infrastructure Management', '11.3.05', 'Connected', 'TSIM', 18044, 'https', 'Linux', 'localhost');
INSERT INTO tenant (name, displayname) VALUES
  ('default', 'Default tenant');
INSERT INTO user_login_info (user_name, tenant_name, login_details) VALUES
  ('admin', 'default', '2024-03-05 10:20:00'),
  ('operator', 'default', '2024-03-04 08:00:00');
INSERT INTO patrolagent_details (patrolagentid, patrolfqdn, patrolagentversion, hostname, patrolagentport, tenantid,
  patrolagentos, status, policiesapplied, tagid) VALUES
  ('pa1', 'agent1.localdomain', '11.3.02', 'agent1', 3181, 'default', 'Linux', 3, 'linux-base', ''),
  ('pa2', 'agent2.localdomain', '11.3.02', 'agent2', 3181, 'default', 'Linux', 3, 'linux-base', 'denyCfg'),
  ('pa3', 'agent3.localdomain', '10.7.00', 'agent3', 3181, 'default', 'Linux', 2, NULL, 'denyCfg');
INSERT INTO device (deviceid, name, description, tenantid) VALUES
  (1, 'agent1', 'Linux server', 'default'),
  (2, 'cmdb-host', 'Synced from CMDB', 'default');
INSERT INTO subscription_details (data_providers, tenant, destination_url, integration_type, metadata_string) VALUES
  ('events', 'default', 'https://localhost:18445/cmdb', 'cmdb', '{}');
INSERT INTO proxy_details (serverid, proxyhostname, proxyport, primary_cell, is_version, os) VALUES
  (1, 'localhost', 18046, 'tsps_cell', '11.3.05', 'Linux');
