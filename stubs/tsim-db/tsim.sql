-- Stand-in content of the TSIM database (PostgreSQL database "tsim", named in
-- stubs/tsim-home/pw/pronto/conf/pronet.conf), with the tables and columns the health check tool
-- reads. Run on an existing database, e.g.
--   PGPASSWORD=zaldetra createdb -h localhost -U zaldetra tsim
--   PGPASSWORD=zaldetra psql -h localhost -U zaldetra -d tsim -f stubs/tsim-db/tsim.sql
-- The tool's tests run it the same way through JDBC. Statements end with ";" at a line end.

DROP TABLE IF EXISTS patrolagent_details;
DROP TABLE IF EXISTS patrol_versions;

-- status: 1 default, 2 failure, 3 success, 4 unknown
CREATE TABLE patrolagent_details (patrolagentid VARCHAR(64), hostname VARCHAR(255), patrolagentport INTEGER,
  patrolagentos VARCHAR(64), patrolagentversion VARCHAR(64), patrolagentip VARCHAR(64), status INTEGER);
CREATE TABLE patrol_versions (productcode VARCHAR(64), prodrelease VARCHAR(64));

INSERT INTO patrolagent_details VALUES ('pa1', 'app1.example.com', 3181, 'Linux', '11.3.02', '192.0.2.11', 3);
INSERT INTO patrolagent_details VALUES ('pa2', 'app2.example.com', 3181, 'Linux', '11.3.02', '192.0.2.12', 3);
INSERT INTO patrolagent_details VALUES ('pa3', 'db1.example.com', 3181, 'Windows', '10.7.00', '192.0.2.21', 2);

INSERT INTO patrol_versions VALUES ('UNIX', '11.3.02');
INSERT INTO patrol_versions VALUES ('ORA', '10.7.00');
