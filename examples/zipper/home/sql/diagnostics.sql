-- Diagnostics of the example product's database, run by LogZipper
SELECT version();
SELECT current_database() AS database_name, current_user AS login, pg_size_pretty(pg_database_size(current_database())) AS database_size;
SELECT name, setting FROM pg_settings WHERE name IN ('max_connections', 'server_encoding', 'shared_buffers') ORDER BY name;
