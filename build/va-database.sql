-- Version A's asset database (src/main/assets/ENDDataBase.mp3): the weather station tables that
-- ClimateDBManager reads and SchemaCreator does not create. Remake the asset with
--   rm -f src/main/assets/ENDDataBase.mp3 && python3 -c "import sqlite3;c=sqlite3.connect('src/main/assets/ENDDataBase.mp3');c.executescript(open('build/va-database.sql').read());c.commit()"
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE cities (state TEXT, city TEXT, stationId TEXT);
INSERT INTO cities VALUES ('Florida', 'Miami', 'KMIA');
INSERT INTO cities VALUES ('Florida', 'Orlando', 'KMCO');
INSERT INTO cities VALUES ('New York', 'New York', 'KJFK');
INSERT INTO cities VALUES ('Texas', 'Houston', 'KIAH');
CREATE TABLE intweatherstations (country TEXT, city TEXT, station_Id TEXT);
INSERT INTO intweatherstations VALUES ('España', 'Madrid', 'LEMD');
INSERT INTO intweatherstations VALUES ('México', 'Ciudad de México', 'MMMX');
INSERT INTO intweatherstations VALUES ('República Dominicana', 'Santo Domingo', 'MDSD');
