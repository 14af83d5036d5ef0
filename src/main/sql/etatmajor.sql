-- Creates the database, its tables and the account WrkDB connects with; can be run again.
CREATE DATABASE IF NOT EXISTS etatmajor;
CREATE TABLE IF NOT EXISTS etatmajor.t_skin (
    pk_skin INT PRIMARY KEY,
    name VARCHAR(255) NOT NULL
);
CREATE TABLE IF NOT EXISTS etatmajor.t_user (
    pk_user INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255) NOT NULL
);
CREATE USER IF NOT EXISTS 'etatmajor'@'localhost' IDENTIFIED BY 'etatmajor';
GRANT SELECT, INSERT, UPDATE, DELETE ON etatmajor.* TO 'etatmajor'@'localhost';
